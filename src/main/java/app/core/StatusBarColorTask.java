/*
 * Runnable that applies the owner's current color to one activity's status bar and action bar.
 * Each part sits in its own try block, so a failure in one still lets the other be tinted. The
 * color is read from owner.colorId when the task runs, so the latest color wins.
 */
package app.core;

import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.update.MiscUtils;

public final class StatusBarColorTask implements Runnable {

    public final AppCompatActivity activity;
    public final ActivityColorHandler owner;

    public StatusBarColorTask(ActivityColorHandler owner, AppCompatActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            int color = activity.getResources().getColor(owner.colorId);
            Window window = activity.getWindow();
            if (window != null) {
                // setStatusBarColor takes effect only while the window draws system bar
                // backgrounds and the status bar is not translucent.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            }
        }
        catch (Exception ex) {
            MiscUtils.logException(ex);
        }
        try {
            int color = activity.getResources().getColor(owner.colorId);

            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
                // Turning up navigation off and then on leaves it enabled.
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        catch (Exception ex) {
            MiscUtils.logException(ex);
        }
    }
}
