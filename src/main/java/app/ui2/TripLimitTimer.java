package app.ui2;

import android.os.Handler;

/**
 * The Handler is bound to the Looper of the thread that creates this object, so expiryTask runs on
 * that thread.
 */
public final class TripLimitTimer {
    public Handler handler;
    public VehicleAvailabilityController owner;
    public boolean limitActive;

    public String expectedText;

    public Runnable expiryTask;

    public TripLimitTimer(VehicleAvailabilityController controller) {
        this.handler = new Handler();
        this.expectedText = "";
        this.expiryTask = new Runnable() {
            @Override
            public final void run() {
                // When the limit ends, tracking resumes and the notifier is made visible. Unless
                // paused, its action is run and a toast is shown.
                limitActive = false;
                ToastNotifier notifier = owner.availabilityState;
                notifier.tracking = true;
                notifier.visible = true;
                if (!notifier.paused) {
                    notifier.action.run();
                    ToastNotifier.showToast("In trip limitation ended.");
                }
                StatusTextView badge = ((MainController) owner.owner).views.agentMessage;
                String currentText = badge.getText().toString();
                String expected = expectedText;
                // Clears the status only if it still shows expectedText, ignoring case, so a
                // status set since then is kept.
                if (currentText.equalsIgnoreCase(expected)) {
                    badge.setText("");
                }
            }
        };
        this.owner = controller;
    }
}
