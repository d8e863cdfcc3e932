package app.ui2;

import android.widget.Toast;

import app.core.MainApplication;

import com.renteno.rtdispatch.core.App;

/**
 * What the vehicle-availability switch shows; apply redraws the switch from it.
 */
public final class ToastNotifier {

    public boolean active = true;
    public boolean shown = false;
    public String  availabilityStatus = "";
    public boolean outOfArea;
    public boolean requestPending = false;
    public boolean requestAllowed;
    public boolean tripLimitPassed = true;
    public boolean available = false;
    public final Runnable apply;

    /**
     * Shows a short toast on the activity held by the application's mainController. Any exception
     * while resolving that activity or showing the toast is swallowed, so callers never see a
     * failure.
     */
    public static void showToast(String message) {

        try {
            App app = (App) MainApplication.instance;
            Toast toast = Toast.makeText(app.mainController.views.activity, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    public ToastNotifier(Runnable apply) {
        this.apply = apply;
    }
}
