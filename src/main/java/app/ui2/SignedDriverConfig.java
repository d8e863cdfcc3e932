/*
 * Listens for TaggedPayload events. For the "change_signed_driver_allowed" tag it stores the
 * payload and shows or hides signedDriverItem to match; it ignores other tags.
 */
package app.ui2;

import android.view.MenuItem;

import org.greenrobot.eventbus.Subscribe;

import app.controller.BaseController;
import app.events.EventBusHelper;
import app.holder.TaggedPayload;

public final class SignedDriverConfig extends BaseController<MainController> {

    public boolean signedDriverAllowed;

    public MenuItem signedDriverItem;

    public SignedDriverConfig(MainController mainController) {
        super(mainController);
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onConfigChange(TaggedPayload taggedPayload) {
        if(taggedPayload.tag.equals("change_signed_driver_allowed")) {
            // The payload must be a non-null Boolean, since the cast unboxes it. signedDriverItem
            // must be set before such an event arrives.
            this.signedDriverAllowed = (Boolean)taggedPayload.payload;
            this.signedDriverItem.setVisible(this.signedDriverAllowed);
        }

    }
}
