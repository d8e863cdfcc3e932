/*
 * Starts sign-in through EventBusHelper.requestSignIn, as the password keyboard's Done action
 * does.
 */
package com.renteno.rtdispatch;

import android.view.View;

import app.events.EventBusHelper;

public final class LoginButtonListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        EventBusHelper.requestSignIn();
    }
}
