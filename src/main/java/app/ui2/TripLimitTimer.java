package app.ui2;

import android.os.Handler;

/**
 * The Handler is bound to the Looper of the thread that creates this object, so expiryTask runs on
 * that thread.
 */
public final class TripLimitTimer {
    public Handler handler;
    public TripController owner;
    public boolean limitActive;

    public String expectedText;

    public Runnable expiryTask;

    public TripLimitTimer(TripController controller) {
        this.handler = new Handler();
        this.expectedText = "";
        this.expiryTask = new Runnable() {
            @Override
            public final void run() {
                // When the limit ends, tracking resumes. A paused notifier is also made visible,
                // its action is run and a toast is shown.
                limitActive = false;
                ToastNotifier notifier = owner.tracker;
                notifier.tracking = true;
                if (notifier.paused) {
                    notifier.visible = true;
                    notifier.action.run();
                    ToastNotifier.showToast("In trip limitation ended.");
                }
                StatusTextView badge = ((MainController) owner.controller).views.statusText;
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
