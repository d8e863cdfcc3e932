/*
 * Registers on the event bus and subscribes to WhatsupAlivenessEvent, but its handler does nothing
 * with the event.
 */
package app.ui2;

import org.greenrobot.eventbus.Subscribe;

import app.events.EventBusHelper;
import app.holder.WhatsupAlivenessEvent;

@Deprecated
public final class LegacyWhatsupListener {
    public LegacyWhatsupListener() {
        EventBusHelper.registerIfAbsent(this);
    }

    @Subscribe
    public void onWhatsupAlivenessEvent(WhatsupAlivenessEvent whatsupAlivenessEvent) {
    }
}
