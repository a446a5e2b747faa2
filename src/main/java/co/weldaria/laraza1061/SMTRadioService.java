/*
 * Runs one MediaPlayer for the station stream inside a bound service. OnAirActivity reaches the
 * service through ListenBinder.getService and calls listen and stop on it. listen always releases
 * the previous player first, and onDestroy releases the current one, so at most one player is
 * alive at a time. The package-visible player field is null whenever nothing is set up.
 */
package co.weldaria.laraza1061;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays the station stream with Android's MediaPlayer for OnAirActivity, which binds it.
 */
public class SMTRadioService extends Service {

    private final IBinder binder = new ListenBinder();
    MediaPlayer player;

    /**
     * An inner class, so getService can return the enclosing service; every bind receives the same
     * binder instance.
     */
    public class ListenBinder extends Binder {
        SMTRadioService getService() {
            return SMTRadioService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Plays url in place of what was playing. A stream is prepared asynchronously and starts once
     * prepared; anything else is prepared and started here. Throws as MediaPlayer does.
     */
    public void listen(String url, boolean stream) throws IOException {
        // Releasing the old player before making a new one keeps two streams from playing at once.
        stop();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(url);
        if (stream) {
            // Playback starts from the prepared callback, so buffering doesn't block the caller
            // and play begins only when the player is ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } else {
            // Blocks the calling thread until the source is ready.
            player.prepare();
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            // Setting the field to null after release makes a second stop() do nothing.
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }
}
