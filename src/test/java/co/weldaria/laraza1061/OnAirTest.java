/*
 * Tests the On Air screen through the launcher with the radio host prepared. It covers tab labels
 * and switching, play and pause driving SMTRadioService, the volume bar against AudioManager, a
 * second On Air screen sharing the service, and a player error. pressPlayPause clicks the button
 * and returns the resource id its drawable was made from, so a test can tell the play icon from
 * the pause icon.
 */
package co.weldaria.laraza1061;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

public class OnAirTest extends AppTestCase {

    private MainActivity main;
    private View onAir;

    @Before
    public void launch() {
        main = Host.launch();
        // At launch the current view is the first tab's, On Air.
        onAir = main.getTabHost().getCurrentView();
    }

    private int pressPlayPause() {
        ImageButton button = onAir.findViewById(R.id.playPauseButton);
        button.performClick();
        Host.idle();
        // station_play shows that the stream is stopped; station_pause shows that it is playing.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensOnAirAndSwitchesTabs() {
        assertEquals(List.of("On Air", "Blogs", "Photos", "Recent", "Social", "Featured", "Contact"),
                Host.texts(main.getTabWidget()));
        assertTrue(main.getCurrentActivity() instanceof OnAirActivity);
        assertTrue(Host.showTab(main, 6) instanceof ContactActivity);
        assertEquals(List.of("Call", "Request", "Web", "Text"), Host.texts(main.getTabHost().getCurrentView()));
    }

    @Test
    public void playPauseStopsAndResumesTheStream() {
        // Launching starts the stored stream without any press.
        assertEquals(DataSource.toDataSource(Host.STREAM), shadowOf(radio.player).getDataSource());
        assertTrue(radio.player.isPlaying());
        assertEquals(R.drawable.station_play, pressPlayPause());
        // Pausing calls the service's stop, which releases the player and sets it to null.
        assertEquals(null, radio.player);
        assertEquals(R.drawable.station_pause, pressPlayPause());
        assertTrue(radio.player.isPlaying());
    }

    @Test
    public void seekBarShowsAndSetsMusicVolume() {
        AudioManager audio = main.getCurrentActivity().getSystemService(AudioManager.class);
        SeekBar volume = onAir.findViewById(R.id.volumeSeekBar);
        // The bar's range is the music stream's range, and its position is the current volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());
        // Moving the bar by one step sets the music stream's volume to match.
        volume.setProgress(volume.getProgress() + 1);
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void secondScreenKeepsThePlayingStreamAndUnbindsWhenDestroyed() {
        MediaPlayer playing = radio.player;
        // A second On Air screen binds the same service and must not replace the playing player.
        ActivityController<OnAirActivity> second = Robolectric.buildActivity(OnAirActivity.class).setup();
        Host.idle();
        assertSame(playing, radio.player);
        second.destroy();
        // Destroying the second screen unbinds exactly one connection and leaves the stream
        // playing.
        assertEquals(1, shadowOf(main.getApplication()).getUnboundServiceConnections().size());
        assertTrue(playing.isPlaying());
    }

    @Test
    public void pressBeforeTheServiceConnectsShowsPlay() {
        // create only, so the service is not bound yet when the button is pressed.
        OnAirActivity second = Robolectric.buildActivity(OnAirActivity.class).create().get();
        ImageButton button = second.findViewById(R.id.playPauseButton);
        second.handleButtonPress(button);
        assertEquals(R.drawable.station_play, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerErrorLeavesTheAppNotPlaying() {
        // An address with no media info registered in the host, unlike the stream, so the player
        // built for it does not end up playing.
        main.getSharedPreferences(BlogsActivity.PREFS_NAME, 0).edit()
                .putString(OnAirActivity.STREAM_URL, "http://127.0.0.1:8001/").commit();
        // The first press stops the stream; the second starts the player on the new address.
        pressPlayPause();
        pressPlayPause();
        assertFalse(radio.player.isPlaying());
        // not playing, so the next press starts again rather than stops
        assertEquals(R.drawable.station_pause, pressPlayPause());
    }
}
