/*
 * Prepares what the app needs from Robolectric, for both the start run and the tests. The nested
 * shadows replace Robolectric's own for the tab and activity-group classes so that real tab
 * hosting runs, and one stubs an SDK sandbox check. startRadioHost must run before launch: it
 * stores the stream url in preferences, registers media info for that url, and makes binds to
 * SMTRadioService hand back the service it creates. The static helpers drain the main looper and
 * collect visible text for assertions.
 */
package co.weldaria.laraza1061;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part of running the app under Robolectric, for the start and the tests: the real tab
 * classes (robolectric.properties names the shadows below), the bind of SMTRadioService and the
 * MediaPlayer's media info for the stream address.
 */
public class Host {

    /** The stream address on this machine that runs and tests set. */
    static final String STREAM = "http://127.0.0.1:8000/";

    // Empty shadows in place of Robolectric's own, so the real classes host child activities.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** Its real check throws on Robolectric's missing package manager when an activity starts. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        /**
         * Returning false treats every started intent as an ordinary activity.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** Sets the stream address, gives the player that stream and binds the service. */
    static SMTRadioService startRadioHost() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the url is stored before any activity reads these
        // preferences.
        app.getSharedPreferences(BlogsActivity.PREFS_NAME, 0).edit().putString(OnAirActivity.STREAM_URL, STREAM).commit();
        // Gives the shadow player a known 60000 ms duration and no preparation delay for the
        // stream address.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SMTRadioService service = Robolectric.setupService(SMTRadioService.class);
        // Any bind to this component receives this service's binder, so a ServiceConnection
        // reaches this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SMTRadioService.class), service.onBind(null));
        return service;
    }

    static MainActivity launch() {
        // setup drives the activity through create, start and resume. The idle after it runs work
        // the tab host posted, such as starting the first tab's screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Switches to a tab and returns its screen. */
    static Activity showTab(MainActivity main, int tab) {
        // Idling after the switch lets the tab start its child activity before getCurrentActivity
        // reads it.
        main.getTabHost().setCurrentTab(tab);
        idle();
        return main.getCurrentActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Sleeping lets background fetches progress between idles. When the 500 rounds run out
        // this returns without error, and the caller's next assertion reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The texts a view shows, list rows and the pages of web views included, in view order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not visible adds nothing, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            // A web view adds its last loaded url after the prefix "page: ".
            texts.add("page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts.addAll(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
