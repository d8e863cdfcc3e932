/*
 * Inverts the main activity's autoScroll flag on every checked change; the isChecked value passed
 * in is never read.
 */
package app.ui;

import android.widget.CompoundButton;

import com.renteno.rtdispatch.MainActivity;

public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final MainActivity activity;

    public ToggleListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.autoScroll = !this.activity.autoScroll;
    }
}
