/*
 * Shows the recently played songs. onCreate binds a RecentAdapter to the list view and then asks
 * it to load entries, which arrive later through the adapter's handler. Item clicks and the ad
 * callback only log.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adwhirl.AdWhirlLayout;

/**
 * 
 * RecentActivity.java
 * 
 * Recently played songs activity
 * 
 */

public class RecentActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {
	RecentAdapter ra;
	ListView lv; // Custom list view
	private AdWhirlLayout aWLayout;
	Handler asyncHandler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent);

        lv = (ListView) findViewById(R.id.recentList);
        
        ra = new RecentAdapter(this);
        // The adapter is attached before addRecent runs, so that entries added later appear in the
        // visible list.
        lv.setAdapter(ra);
		
		/* Item Selection Listener */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Log.i("Q100 - Recent", "onListItemClick: pos: " + position);
			} // end onItemClick()
			
		});  // End onItemClickListener
		
		// This returns at once. getCount reports 0 until the fetched list reaches the handler, so
		// the list starts out empty.
		ra.addRecent();
    }

	@Override
	public void adWhirlGeneric() {
		// Callback Method
		Log.i("Q100", "In Recent Adwhirl generic");
	}
    
} // end RecentActivity
