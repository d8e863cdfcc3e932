/*
 * Plays the bundled beep sound through a new MediaPlayer on each call. playBeep sets the player's
 * audio attributes and attaches the completion and error listeners before loading the raw
 * resource, so the player is released however playback ends. If loading or preparing throws an
 * IOException, the player is released right away instead.
 */
package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.renteno.rtdispatch.R;

import java.io.IOException;

/**
 * Plays a short beep sound.
 */
public final class Beeper {

    public final Context context;
    public boolean enabled = true;

    public Beeper(Activity activity) {
        // Makes the hardware volume keys adjust the music stream while this activity is in the
        // foreground.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Only the application context is kept, not the activity itself.
        context = activity.getApplicationContext();
    }

    /**
     * Plays the beep once at low volume; the player releases itself when done.
     */
    public final void playBeep() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        mediaPlayer.setOnCompletionListener(new BeepCompletionListener());
        mediaPlayer.setOnErrorListener(new BeepErrorListener());

        try {
            AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.zxing_beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                // The resource descriptor is closed whether or not setDataSource succeeds.
                file.close();
            }
            mediaPlayer.setVolume(0.1f, 0.1f);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException ioe) {
            Log.w("e", ioe);
            // The listeners are not called on this path, so the player is reset and released here.
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

}
