/*
 * Tests the feed screens: the blog list, the blog entries, the photo albums and their viewer, and
 * the recently played list, all against files the test serves. Each test writes a feed at the path
 * the app requests and opens the screen, either through the launcher or alone. It then idles the
 * looper until the fetch, done on another thread, reaches the list. Other checks cover cached
 * copies, pictures that arrive after their rows, and lists left unchanged when fetches fail.
 */
package co.weldaria.laraza1061;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.widget.ImageView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedsTest extends AppTestCase {

    static final String BLOGS = "portals/4/iPhone/StationBlogs.xml";
    static final String FEED = "charlotte/blog.html";
    static final String GALLERY = "charlotte/photo_gallery.xml";
    static final String RECENT = "Portals/4/justplayed-xml.xml";

    /**
     * The smallest RSS wrapper the blog parsers read.
     */
    static String rss(String items) {
        return "<rss><channel><title>Blogs</title>" + items + "</channel></rss>";
    }

    /**
     * The description goes inside CDATA, so HTML such as a paragraph or an img tag survives
     * without escaping.
     */
    static String item(String title, String link, String description) {
        return "<item><title>" + title + "</title><link>" + link + "</link><description><![CDATA["
                + description + "]]></description></item>";
    }

    /**
     * An outer album holds two albums. Index 1, Concierto, has two images, which the viewer tests
     * rely on.
     */
    static final String ALBUMS = "<gallery><album>"
            + "<album title='Fiesta' tn='/tn/fiesta.png' imagePath='/fiesta/'><image src='1.png'/></album>"
            + "<album title='Concierto' tn='/tn/concierto.png' imagePath='/concierto/'>"
            + "<image src='1.png'/><image src='2.png'/></album></album></gallery>";

    /**
     * Tab 2 is Photos in the launcher's order; the wait lasts until the adapter reports that
     * content has arrived.
     */
    private PhotoGalleryActivity openPhotos() throws Exception {
        PhotoGalleryActivity photos = (PhotoGalleryActivity) Host.showTab(Host.launch(), 2);
        Host.waitFor(() -> photos.pga.isContentPresent());
        return photos;
    }

    @Test
    public void blogListParsesCachedFileOn304AndOpensBlogContent() throws Exception {
        File blogs = serve(BLOGS, rss(item("DJ Blogs", "http://radio.example/dj", "")));
        BlogsActivity first = (BlogsActivity) Host.showTab(Host.launch(), 1);
        Host.waitFor(() -> first.lv.getAdapter() != null);
        assertEquals(List.of("DJ Blogs"), Host.texts(first.lv));
        // changed, but not newer than the date the app saved: the server answers 304
        long modified = blogs.lastModified();
        // Rewriting the file would normally change its modification time, so the next line puts
        // the old time back.
        serve(BLOGS, rss(item("Changed", "http://radio.example/dj", "")));
        blogs.setLastModified(modified);
        // A fresh screen rather than the tab, so the fetch runs again; it must still show the old
        // title from the saved copy.
        BlogsActivity again = Robolectric.buildActivity(BlogsActivity.class).setup().get();
        Host.waitFor(() -> again.lv.getAdapter() != null);
        assertEquals(List.of("DJ Blogs"), Host.texts(again.lv));
        again.lv.performItemClick(null, 0, 0);
        assertEquals(BlogContentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void blogListFetchesWithoutHoldingUpTheScreen() throws Exception {
        String blogs = BlogsActivity.blogURI;
        // A loopback socket with a backlog of 1 that accepts the connection but never answers,
        // holding the fetch open.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            BlogsActivity.blogURI = "http://127.0.0.1:" + slow.getLocalPort() + "/" + BLOGS;
            // Closes the socket after 60 seconds in any case, so a stuck fetch can't outlast the
            // test indefinitely.
            Executors.newSingleThreadScheduledExecutor().schedule(() -> { slow.close(); return null; }, 60, TimeUnit.SECONDS);
            BlogsActivity screen = Robolectric.buildActivity(BlogsActivity.class).setup().get();
            // the screen is up while the server has yet to answer
            assertFalse(slow.isClosed());
            // Closing ends the request with an error, after which the list must come up empty.
            slow.close();
            Host.waitFor(() -> screen.lv.getAdapter() != null);
            assertEquals(List.of(), Host.texts(screen.lv));
        } finally {
            // blogURI is static, so it is restored for the tests that follow.
            BlogsActivity.blogURI = blogs;
        }
    }

    @Test
    public void blogEntriesLoadThenComeFromCacheAndOpenThePost() throws Exception {
        File feed = serve(FEED, rss(item("Concierto", "http://radio.example/c.html", "<p>Hola</p>")));
        BlogContentActivity content = Robolectric.buildActivity(BlogContentActivity.class).setup().get();
        Host.waitFor(() -> content.bcAdapter.isContentPresent());
        assertEquals(List.of("Concierto"), Host.texts(content.lv));
        // Once the feed is deleted, the second screen can only show the entry from a cache.
        feed.delete();
        BlogContentActivity again = Robolectric.buildActivity(BlogContentActivity.class).setup().get();
        // Checked straight after setup with no wait, so the cached rows must be there at once.
        assertEquals(List.of("Concierto"), Host.texts(again.lv));
        again.lv.performItemClick(null, 0, 0);
        Intent post = nextStarted();
        assertEquals(BlogWebViewActivity.class.getName(), post.getComponent().getClassName());
        // The post screen receives the link, the title and the raw HTML description as extras.
        assertEquals("http://radio.example/c.html", post.getStringExtra(BlogContentActivity.CONTENT_URL));
        assertEquals("Concierto", post.getStringExtra(BlogContentActivity.TITLE));
        assertEquals("<p>Hola</p>", post.getStringExtra(BlogContentActivity.DESC));
    }

    @Test
    public void blogEntryRowPictureArrivesAfterItsFetch() throws Exception {
        serve(FEED, rss(item("Concierto", "http://radio.example/c.html",
                "<img src=\"http://www.radio-station.example/c.png\">")));
        servePicture("c.png", 30, 20);
        BlogContentActivity content = Robolectric.buildActivity(BlogContentActivity.class).setup().get();
        Host.waitFor(() -> content.bcAdapter.isContentPresent());
        // Builds row 0 directly. Its picture is set later by the downloader's main-thread
        // callback, hence the wait on the drawable.
        ImageView picture = content.bcAdapter.getView(0, null, content.lv).findViewById(R.id.blogContentRowImage);
        Host.waitFor(() -> picture.getDrawable() != null);
        // A width of 30 shows that the served picture arrived, not some other drawable.
        assertEquals(30, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void photoAlbumsLoadAndOpenTheViewer() throws Exception {
        serve(GALLERY, ALBUMS);
        PhotoGalleryActivity photos = openPhotos();
        assertEquals(List.of("Fiesta", "Concierto"), Host.texts(photos.lv));
        photos.lv.performItemClick(null, 1, 1);
        Intent viewer = nextStarted();
        assertEquals(PGViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("1", viewer.getStringExtra(PhotoGalleryActivity.gallery_Index));
    }

    @Test
    public void viewerShowsTheAlbumsPicturesSizedToTheDisplay() throws Exception {
        // no albums loaded, as after the app was restarted on the viewer
        Intent first = new Intent().putExtra(PhotoGalleryActivity.gallery_Index, "0");
        // With index 0 and no albums loaded, the viewer comes up with an empty adapter instead of
        // failing.
        assertEquals(0, Robolectric.buildActivity(PGViewerActivity.class, first).setup().get().ga.getCount());
        serve(GALLERY, ALBUMS);
        servePicture("concierto/2.png", 40, 30);
        // Clicking row 1, Concierto, hands the viewer index "1" through the started intent.
        openPhotos().lv.performItemClick(null, 1, 1);
        PGViewerActivity viewer = Robolectric.buildActivity(PGViewerActivity.class, nextStarted()).setup().get();
        // Concierto's two images.
        assertEquals(2, viewer.g.getAdapter().getCount());
        ImageView second = (ImageView) viewer.ga.getView(1, null, viewer.g);
        Display display = viewer.getWindowManager().getDefaultDisplay();
        // Each picture is laid out at the full width and height of the display.
        assertEquals(display.getWidth(), second.getLayoutParams().width);
        assertEquals(display.getHeight(), second.getLayoutParams().height);
        Host.waitFor(() -> second.getDrawable() != null);
        // A width of 40 matches the served concierto/2.png.
        assertEquals(40, ((BitmapDrawable) second.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void recentListsTitleAndArtist() throws Exception {
        serve(RECENT, "<JustPlayed><Song><Title>La Bamba</Title><Artist>Los Lobos</Artist></Song></JustPlayed>");
        RecentActivity recent = (RecentActivity) Host.showTab(Host.launch(), 3);
        // The sleep lets the fetch finish on its thread without idling the looper, so nothing has
        // reached the list yet.
        Thread.sleep(1000);
        // fetched, but the list hears of it on the main thread only
        assertEquals(recent.lv.getCount(), recent.ra.getCount());
        // Idling delivers the update; each row's texts are the title and then the artist.
        Host.waitFor(() -> recent.ra.getCount() > 0);
        assertEquals(List.of("La Bamba", "Los Lobos"), Host.texts(recent.lv));
    }

    @Test
    public void failedFetchesLeaveTheListsAsTheyWere() throws Exception {
        // Nothing is served, so every fetch fails.
        MainActivity main = Host.launch();
        RecentActivity recent = (RecentActivity) Host.showTab(main, 3);
        PhotoGalleryActivity photos = (PhotoGalleryActivity) Host.showTab(main, 2);
        BlogContentActivity content = Robolectric.buildActivity(BlogContentActivity.class).setup().get();
        Thread.sleep(1000);
        Host.idle();
        // The recently played list stays empty, while Photos and the blog entries keep the
        // "Loading..." row they started with.
        assertEquals(List.of(), Host.texts(recent.lv));
        assertEquals(List.of("Loading..."), Host.texts(photos.lv));
        assertEquals(List.of("Loading..."), Host.texts(content.lv));
    }
}
