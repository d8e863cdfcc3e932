/*
 * Implements TextWatcher with empty callbacks, so attaching it, as LoginActivity does to the
 * password field, changes nothing.
 */
package com.renteno.rtdispatch;

import android.text.Editable;
import android.text.TextWatcher;

public final class NoOpTextWatcher implements TextWatcher {
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public final void afterTextChanged(Editable s) {
    }
}
