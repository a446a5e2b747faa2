/*
 * Checks, under Robolectric, how the app's feed parsers, adapters and image downloader handle
 * awkward input. Each factory test passes a small XML string through xml and asserts which
 * elements become entries and which fields stay null. The SAX tests wire a handler into a parser
 * by hand. The downloader tests serve a picture with servePicture, load it from a station URL, and
 * wait for callbacks through Host.
 */
package co.weldaria.laraza1061;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import java.io.File;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

public class RulesTest extends AppTestCase {

    @Test
    public void blogEntryFactoryKeepsTheChannelsItems() throws Exception {
        List<BlogEntry> entries = BlogEntry.BlogEntryFactory.parseBlogEntries(xml("<rss><item><title>Outside</title></item>"
                + "<channel><title>Blogs</title><item><title>A</title><link>http://a</link><description>d</description>"
                + "<imgURL>http://i</imgURL><pubDate>Mon, 14 Dec 2026 18:30:45 +0000</pubDate></item>"
                + "<item><title/><link>http://b</link></item><item/></channel></rss>"));
        assertEquals(2, entries.size());
        BlogEntry a = entries.get(0);
        // The factory leaves pubDate null even for a well-formed date. An empty title element
        // gives null, not an empty string.
        assertEquals(Arrays.asList("A", "http://a", "d", "http://i", null), Arrays.asList(a.title, a.url, a.description, a.imageURL, a.pubDate));
        assertEquals(Arrays.asList(null, "http://b"), Arrays.asList(entries.get(1).title, entries.get(1).url));
    }

    @Test
    public void pgEntryFactoryKeepsTheAlbumsInsideTopAlbumsThatHaveChildren() throws Exception {
        // Only album A is kept: it sits inside a top album and has images. Empty has none,
        // Elsewhere lies under photos, and photo elements are not images, so the images are 1.png
        // and 2.png; the unknown more attribute is ignored.
        List<PGEntry> albums = PGEntry.PGEntryFactory.parsePGEntries(xml("<gallery><album title='Top'>"
                + "<album title='A' description='d' tn='/t.png' tnPath='/tn/' imagePath='/a/' more='x'>"
                + "<image src='1.png'/><photo src='x.png'/><image src='2.png'/></album><album title='Empty'/></album>"
                + "<photos><album title='Elsewhere'><image src='3.png'/></album></photos></gallery>"));
        assertEquals(1, albums.size());
        PGEntry a = albums.get(0);
        assertEquals(List.of("A", "d", "/t.png", "/tn/", "/a/"), List.of(a.title, a.description, a.tn, a.tnPath, a.imagePath));
        assertEquals(List.of("1.png", "2.png"), a.images);
    }

    @Test
    public void recentEntryFactoryTakesTitleAndArtistOfEachSong() throws Exception {
        // The newlines between songs are whitespace text that must not become entries or fields. A
        // Song without Artist leaves artist null.
        List<RecentEntry> songs = RecentEntry.RecentEntryFactory.parseRecentEntries(xml(
                "<JustPlayed>\n <Song><Artist>X</Artist><Title>A</Title></Song>\n <Song><Title>B</Title></Song>\n</JustPlayed>"));
        assertEquals(2, songs.size());
        assertEquals(List.of("A", "X", "B"), List.of(songs.get(0).title, songs.get(0).artist, songs.get(1).title));
        assertNull(songs.get(1).artist);
    }

    /**
     * The French locale means the English day and month names in pubDate must still be read. The
     * first date puts the month before the day and the second the day before the month; both must
     * keep hours, minutes and seconds in UTC.
     */
    @Test
    @Config(qualifiers = "fr")
    public void blogPubDateReadsHoursMinutesAndSecondsInBothLayouts() throws Exception {
        BlogAdapter blogs = new BlogAdapter(RuntimeEnvironment.getApplication());
        // ParserAdapter wraps the SAX1 Parser so that BlogParser, set as a SAX2 ContentHandler,
        // receives its events.
        XMLReader reader = new ParserAdapter(SAXParserFactory.newInstance().newSAXParser().getParser());
        reader.setContentHandler(new BlogParser(RuntimeEnvironment.getApplication(), blogs));
        reader.parse(new InputSource(new StringReader("<rss><channel>"
                + "<item><title>A</title><pubDate>Mon, Dec 14 2026 18:30:45 +0000</pubDate></item>"
                + "<item><title>B</title><pubDate>Tue, 15 Dec 2026 09:05:07 +0000</pubDate></item></channel></rss>")));
        assertEquals(Instant.parse("2026-12-14T18:30:45Z"), blogs.getItem(0).pubDate.toInstant());
        assertEquals(Instant.parse("2026-12-15T09:05:07Z"), blogs.getItem(1).pubDate.toInstant());
    }

    @Test
    public void nowPlayingHandlerKeepsTextSplitAroundAnEntity() throws Exception {
        // A SAX parser may report the text before, at and after &amp; in separate characters
        // calls, so the handler must join them rather than keep only the last piece.
        NowPlayingXMLHandler handler = new NowPlayingXMLHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(new InputSource(new StringReader(
                "<NowPlaying><Title>Tom &amp; Jerry</Title><Artist>Sam &amp; Dave</Artist></NowPlaying>")), handler);
        assertEquals(List.of("Tom & Jerry", "Sam & Dave"),
                List.of(handler.getNowPlayingInfo().nowPlayingSong, handler.getNowPlayingInfo().nowPlayingArtist));
    }

    @Test
    public void oldBlogContentAdapterTakesAnEntryWithoutAPicture() {
        // The entry has no picture URL, and adding it must neither throw nor fill imageURL.
        BlogEntry entry = new BlogEntry("Hola", "http://radio.example/h.html", null, "<p>Hola</p>", null);
        new OldBlogContentAdapter(RuntimeEnvironment.getApplication()).add(entry);
        assertNull(entry.imageURL);
    }

    @Test
    public void imageDownloaderKeepsPicturesAndRejectsBadUrls() throws Exception {
        SMTImageDownloader downloader = new SMTImageDownloader();
        // Both null and text that is not a URL must throw MalformedURLException from loadImage
        // itself, before any listener runs. The fail(bad) after the call catches a return without
        // a throw.
        for (String bad : new String[] {null, "not a url"}) {
            try {
                downloader.loadImage(bad, bitmap -> fail());
                fail(bad);
            } catch (MalformedURLException expected) {
            }
        }
        File picture = servePicture("p.png", 8, 6);
        Bitmap[] loaded = new Bitmap[1];
        // The first load returns null and hands the bitmap to the listener later. waitFor polls
        // until it has arrived.
        assertNull(downloader.loadImage("http://www.station.example/p.png", bitmap -> loaded[0] = bitmap));
        Host.waitFor(() -> loaded[0] != null);
        // kept: no second fetch, which would now find no file
        picture.delete();
        // The second load must return the very same Bitmap object at once and never call its
        // listener.
        assertSame(loaded[0], downloader.loadImage("http://www.station.example/p.png", bitmap -> fail()));
    }

    @Test
    public void imageDownloaderCallsNoListenerWhenAFetchFails() throws Exception {
        List<Bitmap> loaded = new ArrayList<Bitmap>();
        // Even a fetch that will fail returns null at once. After a second's wait and Host.idle,
        // the listener must still not have run.
        assertNull(new SMTImageDownloader().loadImage("http://www.station.example/missing.png", loaded::add));
        Thread.sleep(1000);
        Host.idle();
        assertTrue(loaded.isEmpty());
    }
}
