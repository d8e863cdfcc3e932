/*
 * Copies the text of the position_queue view, taken from ViewHolder events, into its own TextView.
 * It can also blink that TextView between red and a default color through its handler.
 */
package app.ui2;

import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import app.events.EventBusHelper;
import app.holder.ViewHolder;
import com.renteno.rtdispatch.R;

public final class PositionQueueController {

    public TextView textView;
    public String queueText;
    public int defaultColor;
    public int currentColor;
    public Handler handler = new Handler();

    public PositionQueueController() {
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onDashboardChanged(ViewHolder holder) {
        if (holder.view != null
                && holder.view.getId() == R.id.position_queue) {
            queueText = ((TextView)holder.view).getText().toString().trim();
            // Case-insensitive, so both "n/a" and "N/A" become an empty string.
            if (queueText.equalsIgnoreCase("N/A")) queueText = "";
            // The text is kept even while no TextView is attached.
            if (textView != null)
                textView.setText(queueText);
        }
    }

    // Switches the text between red and the default color every 500 ms; a color of 0 stops it.
    public Runnable blinkRunnable = new Runnable() {
        public final void run() {
            if (currentColor == 0) return;
            currentColor = (currentColor == Color.RED)
                    ? defaultColor
                    : Color.RED;
            textView.setTextColor(currentColor);
            // Removing before reposting keeps a single pending blink, even when run() is also
            // called directly.
            handler.removeCallbacks(blinkRunnable);
            handler.postDelayed(blinkRunnable, 500);
        }
    };
}
