/*
 * Logs a MediaPlayer error with its what and extra codes, then releases the player; returning true
 * marks the error as handled.
 */
package app.device;

import android.media.MediaPlayer;
import android.util.Log;

public final class BeepErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w("e", "Failed to beep " + what + ", " + extra);
        // release the failed player
        mp.stop();
        mp.reset();
        mp.release();
        return true;
    }

}
