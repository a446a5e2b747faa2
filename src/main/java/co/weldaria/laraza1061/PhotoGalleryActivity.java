package co.weldaria.laraza1061;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adwhirl.AdWhirlLayout;

/**
 * 
 * PhotoGalleryActivity.java
 * 
 * Main photo gallery activity
 * 
 */

public class PhotoGalleryActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {
	
	/* Constants */
	private static final String LOG_TAG = "Laraza1061-PGActivity";
	
	/* Objects */
	PhotoGalleryAdapter pga;
	ListView lv;
	
	/* Strings */
	static final String gallery_Index= "0"; // Intent extra key for the album position
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photogallery);
		
		lv = (ListView) findViewById(R.id.photogalleryList);
		pga = new PhotoGalleryAdapter(this);
		lv.setAdapter(pga);
		
		/* Item Selection Listener */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				Log.i(LOG_TAG, "onListItemClick: pos: " + position);
				
				// The single "Loading..." row can be tapped before any entries arrive, and getItem
				// would then index an empty or null entry list, so a tap does nothing until
				// content is present.
				if (pga.isContentPresent()) { // Only do below if the View is loaded
					
					PGEntry picture = pga.getItem(position);
					Intent intent = new Intent();
					String picPos = Integer.toString(position);
					// Only the row position travels to the viewer, as a decimal string such as
					// "3", not the entry itself.
					intent.putExtra(gallery_Index, picPos);
					intent.setClass(getApplicationContext(), PGViewerActivity.class);
					startActivity(intent);
				}
				
			} // end onItemClick()
			
		});  // End onItemClickListener
		
		// Called after the listener is set; fills the list from the cache at once or starts a
		// background fetch.
		pga.addPGs();
	}

	/**
	 * This is 1 while only the "Loading..." placeholder row is shown.
	 */
	public int getLVItemCount() {
		return lv.getCount();
	}
	
	@Override
	public void adWhirlGeneric() {
		// Callback Method
		Log.i(LOG_TAG, "In Adwhirl generic");
	}
	
} // end PhotoGalleryActivity
