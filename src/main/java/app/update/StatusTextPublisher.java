/*
 * Looks up the telephony service and builds a full-volume notification-stream tone generator in
 * its constructor, then holds three status strings that the setters replace whole. Nothing here
 * reads the strings back or formats them.
 */
package app.update;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.telephony.TelephonyManager;

import app.core.MainApplication;

/**
 * Keeps the last location, message and connection texts shown on the main screen, and the tone
 * generator used for the summoning beep. toneGenerator stays null when no tone can be made.
 */
public final class StatusTextPublisher {
    public ToneGenerator toneGenerator;
    public TelephonyManager telephonyManager;
    public String locationText = "";
    public String messageText = "";
    public String connectionText = "";

    public StatusTextPublisher() {
        try {
            // This needs MainApplication.instance to be set. If it is null, the resulting
            // exception is caught below and both service fields stay null.
            this.telephonyManager = (TelephonyManager) MainApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
            this.toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        } catch (Exception e) {
            // A failure is only logged. If the tone generator throws, telephonyManager may already
            // be set while toneGenerator stays null.
            MiscUtils.logException(e);
        }
    }

    public final void setLocationText(String text) {
        this.locationText = text;
    }

    public final void setMessageText(String text) {
        this.messageText = text;
    }

    public final void setConnectionText(String text) {
        this.connectionText = text;
    }
}
