/*
 * Tests the web and contact screens: the blog post page, the Social flipper with Back, the
 * Featured page, the contact actions, and the FBActivity and TwitterActivity pages. backGoesBackIn
 * gives a web view a two-entry history and checks that Back goes back one page within it instead
 * of leaving the screen.
 */
package co.weldaria.laraza1061;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

public class PagesTest extends AppTestCase {

    /** Follows a link in the page, presses Back and tells whether the page went back. */
    private static boolean backGoesBackIn(Activity screen, WebView page) {
        // The loaded url followed by a link makes a page that can go back, so Back should call
        // goBack once.
        shadowOf(page).pushEntryToHistory(shadowOf(page).getLastLoadedUrl());
        shadowOf(page).pushEntryToHistory("http://station.example/link");
        int before = shadowOf(page).getGoBackInvocations();
        // onKeyDown must consume Back while the page has history.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        return shadowOf(page).getGoBackInvocations() == before + 1;
    }

    @Test
    public void blogPostShowsTheEntryUnderTheCustomTitleBar() {
        Intent intent = new Intent()
                .putExtra(BlogContentActivity.CONTENT_URL, "http://radio.example/charlotte/c.html")
                .putExtra(BlogContentActivity.TITLE, "Tom & Jerry")
                .putExtra(BlogContentActivity.DESC, "<p>Hola</p>");
        BlogWebViewActivity post = Robolectric.buildActivity(BlogWebViewActivity.class, intent).setup().get();
        // The post is shown with loadDataWithBaseURL.
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(post.webview).getLastLoadDataWithBaseURL();
        assertEquals("http://radio.example", shown.baseUrl);
        // The base url keeps only the scheme and host of the content url. The title's & is escaped
        // as an entity inside a centered h3, and the description follows unchanged.
        assertEquals("<div align=center><h3>Tom &amp; Jerry</h3></div><p>Hola</p>", shown.data);
        assertNotNull(post.findViewById(R.id.TitleBarLayout));
    }

    @Test
    public void socialFlipsBetweenThePagesAndGoesBack() {
        // Tab 4 is Social; both pages load when the screen is created.
        SocialActivity social = (SocialActivity) Host.showTab(Host.launch(), 4);
        assertEquals("http://m.facebook.com/profile.php?id=1234567890&view=feed&filter=14&refid=0",
                shadowOf(social.fbwv).getLastLoadedUrl());
        assertEquals("http://mobile.twitter.com/examplestationfm", shadowOf(social.twv).getLastLoadedUrl());
        social.findViewById(R.id.SocialFBButton).performClick();
        // The first button shows child 0. Pressing the second button twice still leaves child 1,
        // so each button selects its page rather than toggling.
        assertEquals(0, social.vf.getDisplayedChild());
        social.findViewById(R.id.SocialTButton).performClick();
        social.findViewById(R.id.SocialTButton).performClick();
        assertEquals(1, social.vf.getDisplayedChild());
        assertTrue(backGoesBackIn(social, social.twv));
        social.findViewById(R.id.SocialFBButton).performClick();
        assertEquals(0, social.vf.getDisplayedChild());
        assertTrue(backGoesBackIn(social, social.fbwv));
        // with no history left, Back leaves the screen
        social.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Sending both key down and key up reaches the activity's own Back handling.
        social.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(social.isFinishing());
    }

    @Test
    public void featuredShowsTheStationsPageAndGoesBack() {
        FeaturedActivity featured = (FeaturedActivity) Host.showTab(Host.launch(), 5);
        assertEquals("http://station.example/charlotte/app", shadowOf(featured.wv).getLastLoadedUrl());
        assertTrue(backGoesBackIn(featured, featured.wv));
    }

    @Test
    public void contactCallsAfterAskingRequestsBrowsesAndTexts() {
        ContactActivity contact = (ContactActivity) Host.showTab(Host.launch(), 6);
        // Answering no starts nothing.
        contact.findViewById(R.id.callButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(nextStarted());
        contact.findViewById(R.id.callButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The call button asks before dialing.
        assertEquals("Llame Laraza 106.1?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100123", call.getDataString());

        contact.findViewById(R.id.reqButton).performClick();
        // The request button starts a chooser that wraps a send intent.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"info@station.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Cancion solicitud de aplicacion para el Android La Raza", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        contact.findViewById(R.id.webButton).performClick();
        assertEquals("http://www.station.example/charlotte", nextStarted().getDataString());

        ((ViewGroup) contact.findViewById(R.id.callButton).getParent()).getChildAt(3).performClick();
        // The fourth child of the buttons' parent is the text button, found by position; it sends
        // an SMS.
        assertEquals("55500", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void facebookPageLoadsWithTheAdViewAndGoesBack() {
        FBActivity fb = Robolectric.buildActivity(FBActivity.class).setup().get();
        assertEquals("http://m.facebook.com/examplestation", shadowOf(fb.wv).getLastLoadedUrl());
        // Loading the ad view logs no throwable under the tag "Q100".
        assertFalse(ShadowLog.getLogsForTag("Q100").stream().anyMatch(log -> log.throwable != null));
        assertTrue(backGoesBackIn(fb, fb.wv));
    }

    @Test
    public void twitterPageLoadsAndGoesBack() {
        TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
        assertEquals("http://mobile.twitter.com/ExampleRadioTown", shadowOf(twitter.wv).getLastLoadedUrl());
        assertTrue(backGoesBackIn(twitter, twitter.wv));
    }
}
