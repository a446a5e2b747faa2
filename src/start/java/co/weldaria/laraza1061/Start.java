/*
 * Runs the whole app once against a local station server and prints what each tab shows. After
 * preparing the host and building the launcher, it visits the tabs in order and waits for each
 * screen to settle. It then prints the tab's label, whether the stream is playing when the tab is
 * On Air, and the screen's texts. The server is stopped in the finally block even if a tab throws.
 */
package co.weldaria.laraza1061;

import android.widget.TabWidget;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import station.StationServer;

/**
 * The start: runs the app in its host, Robolectric, from its launcher activity, with the station's
 * web server stand-in serving the folder given as -Dsite, and prints every tab's label and the
 * texts its screen shows. Not part of the test run: mvn test -Dtest=Start -Dsite=FOLDER
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The folder comes from the site system property; without that property, new File(null)
        // throws a NullPointerException.
        StationServer server = new StationServer(new File(System.getProperty("site")));
        try {
            SMTRadioService radio = Host.startRadioHost();
            MainActivity main = Host.launch();
            TabWidget tabs = main.getTabWidget();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                Host.showTab(main, i);
                List<String> texts = settled(main);
                // The first text in a tab's indicator is its label.
                System.out.println("== " + Host.texts(tabs.getChildTabViewAt(i)).get(0));
                if (main.getCurrentActivity() instanceof OnAirActivity) {
                    System.out.println("   playing " + Host.STREAM + ": " + (radio.player != null && radio.player.isPlaying()));
                }
                for (String text : texts) {
                    System.out.println("   " + text);
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The texts of the shown screen, once its fetches are done and they stop changing. */
    private static List<String> settled(MainActivity main) throws InterruptedException {
        List<String> texts = Host.texts(main.getTabHost().getCurrentView());
        // Polls every 100 ms and stops after five quiet polls in a row or after 100 polls, which
        // is about ten seconds.
        for (int quiet = 0, i = 0; quiet < 5 && i < 100; i++) {
            Thread.sleep(100);
            Host.idle();
            List<String> now = Host.texts(main.getTabHost().getCurrentView());
            // Any change, or a "Loading..." row still showing, sets the quiet count back to zero.
            quiet = now.equals(texts) && !now.contains("Loading...") ? quiet + 1 : 0;
            texts = now;
        }
        return texts;
    }
}
