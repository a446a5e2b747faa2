/*
 * Plays a radio stream through SMTRadioService and offers a play/pause button and a volume SeekBar
 * tied to the music stream. onCreate starts the service, binds to it and registers three broadcast
 * receivers, and onDestroy undoes the registrations and the binding. startRadio plays only once
 * the service binder has set radio, so playback normally starts from onServiceConnected. The
 * static audioPlaying flag decides both what the button does and whether a new connection starts
 * playback. The stream address comes from shared preferences, with a fixed fallback.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.io.IOException;

public class OnAirActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    private static final String LOG_TAG = "Laraza1061-OnAirActivity";

    /** Preferences key (in BlogsActivity.PREFS_NAME) of the stream address. */
    static final String STREAM_URL = "stream_url";

    private ServiceConnection conn;
    private SMTRadioService radio;

    /**
     * Static, so it outlives this activity instance; a recreated activity that connects while it
     * is true does not start the stream again.
     */
    private static boolean audioPlaying;

    private BroadcastReceiver changeReceiver = new SMTRadioChangeReceiver();

    private BroadcastReceiver updateReceiver = new SMTRadioUpdateReceiver();

    private BroadcastReceiver closeReceiver = new SMTRadioCloseReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onair);
        
        // Setup SeekBar for controlling Volume
        SeekBar volumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
        
        // Use AudioManager to get max volume to limit size of SeekBar
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        Log.i(LOG_TAG,"Current Stream Volume: " + am.getStreamVolume(AudioManager.STREAM_MUSIC));
        Log.i(LOG_TAG,"Max Stream Volume: " + am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));        
        // Progress runs from 0 to the stream's maximum step, for example 0 to 15 when the maximum
        // is 15, so each position is one volume step. The listener is attached after this call, so
        // setting the start position writes nothing back to the volume.
        volumeSeekBar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        
        // Add listener for changes in progress of SeekBar
        volumeSeekBar.setOnSeekBarChangeListener(this);
        
        // Binding completes asynchronously; radio is set only in onServiceConnected and cleared on
        // disconnect, and startRadio and stopRadio check it for null.
        conn = new ServiceConnection() {

			public void onServiceConnected(ComponentName componentName, IBinder service) {
                Log.i(LOG_TAG, "Connected to service successfully");
                radio = ((SMTRadioService.ListenBinder) service).getService();
                // Skipped when the shared flag says the stream is already playing, so reconnecting
                // does not call listen a second time.
                if (!audioPlaying) {
                    startRadio();
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                Log.w(LOG_TAG, "DISCONNECT");
                radio = null;
            }

        };

        Intent serviceIntent = new Intent(this, SMTRadioService.class);
        // A started service keeps running after unbinding, so playback can continue after
        // onDestroy unbinds.
        getApplicationContext().startService(serviceIntent);
        
        // With flags 0 the bind does not create the service itself; it relies on the startService
        // call just above.
        boolean result = getApplicationContext().bindService(serviceIntent, conn, 0);
        Log.i(LOG_TAG, "Bind service returned: " + result);

        registerReceiver(changeReceiver, new IntentFilter("co.weldaria.SMTRadioService.CHANGE"));
        registerReceiver(updateReceiver, new IntentFilter("co.weldaria.SMTRadioService.UPDATE"));
        registerReceiver(closeReceiver, new IntentFilter("co.weldaria.SMTRadioService.CLOSE"));

        // Usually radio is still null here because the connection callback has not run yet, so
        // this call normally only logs.
        startRadio();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each receiver registered in onCreate is unregistered here, and the unbind uses the
        // application context that made the binding.
        unregisterReceiver(changeReceiver);
        unregisterReceiver(updateReceiver);
        unregisterReceiver(closeReceiver);
        getApplicationContext().unbindService(conn);
    }
    
    public void startRadio() {
        try {
            if (radio != null) {
                Log.i(LOG_TAG, "Radio is NOT null, starting audio");
                // Falls back to a fixed stream address when the preference is not set.
                radio.listen(getSharedPreferences(BlogsActivity.PREFS_NAME, 0).getString(STREAM_URL, "http://203.0.113.10:8000/"), true);
                // Set only after listen returns; if it throws one of the caught exceptions the
                // flag stays false and the next button press tries again.
                audioPlaying = true;

            } else {
                Log.i(LOG_TAG, "Radio is NULL, can't start audio");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    
    public void stopRadio()
    {
    	// Cleared even when radio is null, so the next press goes to startRadio.
    	audioPlaying = false;
    	// radio is null before onServiceConnected and after a disconnect
    	if (radio != null) {
    		radio.stop();
    	}
    	
    }

    /**
     * Chooses its action from the shared flag: when playing it shows the play image and stops,
     * otherwise it shows the pause image and starts.
     */
    public void handleButtonPress (View button)
    {
    	// The view that is passed is cast as an ImageButton
        ImageButton b = (ImageButton) button;
        
        // Log to indicate that button press has been received
        Log.i(LOG_TAG,"Received button press");
        if (audioPlaying)
        {
        	// Change image of button to "play"
            b.setImageDrawable(b.getContext().getResources().getDrawable(R.drawable.station_play));
            b.invalidate();
            // Stop playing radio
            stopRadio();
            Log.i(LOG_TAG,"Making button as Play");
        }
        else
        {
        	// Change image of button to "pause"
            b.setImageDrawable(b.getContext().getResources().getDrawable(R.drawable.station_pause));
            b.invalidate();
            // Resume radio
            startRadio();
            Log.i(LOG_TAG,"Making button as Pause");
        }
    }

	// Empty event handlers for class that implements OnSeekBarChangeListener
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	// Event handler that responds when the progress of the SeekBar changes
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		// Log the current progress (should be the same as the current stream volume)
		Log.i(LOG_TAG, "Current progress: " + progress);
		
		// Use AudioManager to copy new progress of SeekBar to stream volume
        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Flags 0 changes the music volume without showing the system volume panel.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        
        // Log stream volume to check
        Log.i(LOG_TAG,"Current Stream Volume: " + am.getStreamVolume(AudioManager.STREAM_MUSIC));     
		
	}

    /**
     * Receives the CHANGE broadcast registered in onCreate; its handler does nothing.
     */
    private class SMTRadioChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    private class SMTRadioUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }

    }

    /**
     * Only logs when the CLOSE broadcast arrives; it does not change audioPlaying or the button.
     */
    private class SMTRadioCloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(LOG_TAG, "Service has been closed.");
        }

    }

    /**
     * Only logs the new orientation; no layout or playback state changes here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(LOG_TAG, "Orientation Changed: Now LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(LOG_TAG, "Orientation Changed: Now PORTRAIT");
        }

    }
}
