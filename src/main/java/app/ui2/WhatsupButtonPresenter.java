/*
 * A click executes RedispatchTask on the AVI channel, disables the button, posts a disabled
 * HighlightState and schedules clearTask after the request timeout. Aliveness events then decide
 * by expiry: while expiry is null, a visible button is hidden and the required action is shown;
 * once expiry is set and has passed, a hidden button is shown again. Each view change is posted to
 * the activity's UI thread.
 */
package app.ui2;

import android.os.Handler;
import android.view.View;

import com.renteno.rtdispatch.R;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

import app.api.AviChannel;
import app.api.RedispatchTask;
import app.controller.BaseController;
import app.core.PermissionUtils;
import app.events.EventBusHelper;
import app.holder.HighlightState;
import app.holder.WhatsupAlivenessEvent;
import app.support.PreferenceSettings;

/**
 * Drives the redispatch button: a click sends a redispatch request and locks the button, and later
 * aliveness events from the polling loop hide or reshow it.
 */
public final class WhatsupButtonPresenter extends BaseController<MainController> {

    /**
     * Bound to the Looper of the thread that constructs the presenter. It holds the pending
     * clearTask.
     */
    public Handler handler = new Handler();
    /**
     * When null, aliveness events hide a visible button. When set, events do nothing until this
     * time has passed.
     */
    public Date expiry;
    public Runnable clearTask = new Runnable() {
        @Override
        public final void run() {
            expiry = null;
        }
    };

    public WhatsupButtonPresenter(MainController mainController) {
        super(mainController);
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onWhatsupAliveness(WhatsupAlivenessEvent alivenessEvent) {
        Runnable runnable;
        // Aliveness events are posted from the polling thread, so each view change is wrapped in a
        // Runnable and posted to the UI thread at the end.
        if (expiry==null) {
            if (owner.views.redispatchButton.getVisibility()!= View.VISIBLE) { return; }
            runnable = new Runnable() {
                @Override
                public final void run() {
                    owner.views.redispatchButton.setVisibility(View.GONE);
                    owner.views.redispatchButton.setEnabled(true);
                    owner.views.redispatchButton.setBackgroundResource(R.drawable.button_background);
                    owner.views.requiredAction.setVisibilityAndPost(View.VISIBLE);
                    EventBusHelper.post(new HighlightState(View.GONE, true));
                    // Also cancels any clearTask still waiting from a click.
                    handler.removeCallbacks(clearTask);
                }
            };
        } else {
            Date now = new Date();
            // For example, with expiry 5000 ms ahead, each event returns here until those 5000 ms
            // have passed.
            if (now.getTime()<expiry.getTime()) { return; }
            if (owner.views.redispatchButton.getVisibility()==View.GONE) {
                runnable = new Runnable() {
                    @Override
                    public final void run() {
                        owner.views.redispatchButton.setEnabled(true);
                        owner.views.redispatchButton.setVisibility(View.VISIBLE);
                        owner.validForSection.labelRow.setVisibilityAndPost(View.GONE);
                        owner.views.requiredAction.setVisibilityAndPost(View.GONE);
                        EventBusHelper.post(new HighlightState(View.VISIBLE, true));
                        owner.views.redispatchButton.setBackgroundResource(R.drawable.button_background);
                    }
                };
            } else { return; }
        }
        PermissionUtils.runOnUiThreadSafely(owner.views.activity, runnable);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            AviChannel channel = AviChannel.INSTANCE;
            RedispatchTask task = new RedispatchTask(channel);
            channel.executor.execute(task);
            owner.views.redispatchButton.setEnabled(false);
            owner.views.redispatchButton.setBackgroundResource(R.drawable.button_background_disable);
            EventBusHelper.post(new HighlightState(View.VISIBLE, false));

            // the button stays disabled until the configured request timeout has passed
            long timeout = PreferenceSettings.instance.getLong("request_timeout", 30000L);
            // clearTask then sets expiry to null; with the default 30000 ms, that happens 30
            // seconds after the click.
            handler.postDelayed(clearTask, timeout);
        }
    };
}
