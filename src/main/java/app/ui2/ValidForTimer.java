/*
 * Counts down in one-second ticks, writing the remaining mm:ss into the section's label through
 * the valid_for string and posting each value as an active LabelState. On finish it shows 00:00,
 * clears the running flag and posts an inactive state.
 */
package app.ui2;

import android.os.CountDownTimer;

import app.events.EventBusHelper;
import app.holder.LabelState;
import com.renteno.rtdispatch.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class ValidForTimer extends CountDownTimer {

    public final ValidForSection section;

    public ValidForTimer(ValidForSection section, long millisInFuture) {
        super(millisInFuture, 1000);
        this.section = section;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
        // Subtracts the whole minutes before converting, e.g. 125000 ms gives 2 minutes and then
        // 5000 ms gives 5 seconds, shown as 02:05.
        long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished - 1000 * 60 * min);
        String time = String.format(Locale.getDefault(), "%02d:%02d",
                min, sec);
        section.labelRow.setText(((MainController) section.owner).views.activity.getResources()
                .getString(R.string.valid_for, time));
        // The label follows the required-action view's visibility, so it is hidden whenever that
        // view is.
        section.labelRow.setVisibilityAndPost(
                ((MainController) section.owner).views.requiredAction.getVisibility() );
        EventBusHelper.post(new LabelState(section.labelRow.getText(), true));
    }

    @Override
    public final void onFinish() {
        section.running = false;
        section.labelRow.setText(((MainController) section.owner).views.activity.getResources()
                .getString(R.string.valid_for, "00:00"));
        section.labelRow.setVisibilityAndPost(
                ((MainController) section.owner).views.requiredAction.getVisibility() );
        EventBusHelper.post(new LabelState(section.labelRow.getText(), false));
    }
}
