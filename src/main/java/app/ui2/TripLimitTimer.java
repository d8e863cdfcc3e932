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
                // When the limit ends, requests are allowed again and the trip limit is passed.
                // Unless out of the area, the switch is redrawn and a toast is shown.
                limitActive = false;
                ToastNotifier state = owner.availabilityState;
                state.requestAllowed = true;
                state.tripLimitPassed = true;
                if (!state.outOfArea) {
                    state.apply.run();
                    ToastNotifier.showToast("In trip limitation ended.");
                }
                StatusTextView agentMessage = ((MainController) owner.owner).views.agentMessage;
                String currentText = agentMessage.getText().toString();
                String expected = expectedText;
                // Clears the status only if it still shows expectedText, ignoring case, so a
                // status set since then is kept.
                if (currentText.equalsIgnoreCase(expected)) {
                    agentMessage.setText("");
                }
            }
        };
        this.owner = controller;
    }
}
