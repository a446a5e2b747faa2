/*
 * Base class for the app's Robolectric tests. Before each test it clears static state left by the
 * previous test, starts a StationServer on a new temporary folder, and prepares the radio host;
 * after each test it stops the server. serve and servePicture write files into that folder so a
 * test controls what the app fetches, and radio is the bound service that tests inspect.
 */
package co.weldaria.laraza1061;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Node;

import station.StationServer;

/** Runs each test with the host's part done and the station's server serving the test's own files. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Rule
    public TemporaryFolder site = new TemporaryFolder();
    private StationServer server;
    SMTRadioService radio;

    @Before
    public void startHost() throws Exception {
        // the app's static state outlives a test in Robolectric's sandbox
        reset(DataManager.class, "instance", null);
        // Reflection reaches the field whatever its access. A misspelled name throws
        // NoSuchFieldException and fails setup.
        reset(OnAirActivity.class, "audioPlaying", false);
        // The rule's root folder is new for every test, so no file carries over from one test to
        // the next.
        server = new StationServer(site.getRoot());
        radio = Host.startRadioHost();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    File serve(String path, String content) throws IOException {
        File file = new File(site.getRoot(), path);
        // Creating the parent folders lets nested paths such as the feed constants be served.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    File servePicture(String path, int width, int height) throws IOException {
        // serve("") creates the file and its folders; ImageIO then overwrites it with an all-black
        // PNG of the given size.
        File file = serve(path, "");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static Intent nextStarted() {
        // Each call takes the oldest started intent not yet taken, or null when there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Parses text the same way WebClient parses a response body, so tests can build nodes for the
     * parsers directly.
     */
    static Node xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }
}
