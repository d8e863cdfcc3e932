/*
 * Tears down a MediaPlayer once playback completes: stop, reset, then release.
 */
package app.device;

import android.media.MediaPlayer;

public final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.reset();
        mp.release();
    }

}
