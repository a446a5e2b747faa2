/*
 * Builds the app's tabbed launcher. onCreate inflates the main layout and then adds seven tabs in
 * a fixed order; each tab hosts its screen as a child activity started by an Intent. Tab indexes
 * follow this order, from On Air at 0 to Contact at 6, and anything that selects a tab by number
 * relies on it.
 */
package co.weldaria.laraza1061;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * The launcher: one tab per screen, each hosting its activity by Intent, On Air first.
 */
public class MainActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The first tab added is the one shown at launch.
        addTab("On Air", R.drawable.ic_tab_onair, OnAirActivity.class);
        addTab("Blogs", R.drawable.ic_tab_blogs, BlogsActivity.class);
        addTab("Photos", R.drawable.ic_tab_photos, PhotoGalleryActivity.class);
        addTab("Recent", R.drawable.ic_tab_artists_white, RecentActivity.class);
        addTab("Social", R.drawable.ic_tab_social, SocialActivity.class);
        addTab("Featured", R.drawable.ic_tab_featured, FeaturedActivity.class);
        addTab("Contact", R.drawable.ic_tab_contact, ContactActivity.class);
    }

    /**
     * The label is also the tab's tag, so two tabs with the same label would share one tag.
     */
    private void addTab(String label, int icon, Class<?> screen) {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(label)
                .setIndicator(label, getResources().getDrawable(icon))
                .setContent(new Intent(this, screen)));
    }
}
