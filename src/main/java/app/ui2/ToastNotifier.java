package app.ui2;

import android.widget.Toast;

import app.core.MainApplication;

import com.renteno.rtdispatch.core.App;

public final class ToastNotifier {

    public boolean active = true;
    public boolean failed = false;
    public String  message = "";
    public boolean paused;
    public boolean stopped = false;
    public boolean tracking;
    public boolean visible = true;
    public boolean loading = false;
    public final Runnable action;

    /**
     * Shows a short toast on the activity held by the application's mainController. Any exception
     * while resolving that activity or showing the toast is swallowed, so callers never see a
     * failure.
     */
    public static void showToast(String message) {

        try {
            int mode = App.DEFAULT_MODE;
            App app = (App) MainApplication.instance;
            Toast toast = Toast.makeText(app.mainController.views.activity, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    public ToastNotifier(Runnable action) {
        this.action = action;
    }
}
