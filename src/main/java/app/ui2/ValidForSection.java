/*
 * Owns the countdown timer and the label row of the valid-for display; stopTimer cancels the
 * timer, empties and hides the label and posts an inactive, empty LabelState.
 */
package app.ui2;

import android.os.CountDownTimer;
import android.view.View;

import app.controller.BaseController;
import app.events.EventBusHelper;
import app.holder.LabelState;

public final class ValidForSection extends BaseController {

    public CountDownTimer timer;
    public StatusTextView labelRow;
    public boolean running;

    public ValidForSection(MainController mainController) {
        super(mainController);
    }

    public final void stopTimer() {
        // When no timer is set nothing happens, not even a LabelState post.
        if (timer == null) return;
        timer.cancel();
        timer = null;
        running = false;
        labelRow.setText("");
        labelRow.setVisibilityAndPost(View.GONE);
        EventBusHelper.post(new LabelState("", false));
    }
}
