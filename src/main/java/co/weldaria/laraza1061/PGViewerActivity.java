/*
 * Shows the images of one gallery album in a horizontal Gallery, each sized to the full display.
 * The album index arrives as a string extra and is handed to PGViewerAdapter before the adapter is
 * attached.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

public class PGViewerActivity extends Activity {

    ImageView i;
    Gallery g;
    PGViewerAdapter ga;
    int gallery_Index;
    private static final String LOG_TAG = "Laraza1061-PGView";
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        String index = intent.getStringExtra(PhotoGalleryActivity.gallery_Index);
        // Integer.parseInt throws NumberFormatException if the extra is missing or not a number,
        // which ends onCreate.
        gallery_Index = Integer.parseInt(index);
        Log.i(LOG_TAG,"Gallery Index: " + gallery_Index);
        setContentView(R.layout.pgview);
        g = (Gallery) findViewById(R.id.gallery);
        ga = new PGViewerAdapter(this);
        // setGI builds the URL list, so calling it before setAdapter lets the gallery's first
        // getCount see the album's images.
        ga.setGI(gallery_Index);
        Display display = getWindowManager().getDefaultDisplay();
        Log.i(LOG_TAG,"Width: " + display.getWidth() + " Height: " + display.getHeight());
        // Each image view takes the whole display width and height, so one image fills the screen
        // at a time.
        ga.setWidth(display.getWidth());
        ga.setHeight(display.getHeight());
        g.setAdapter(ga);
        // Clicks are only logged; they do not change the shown image.
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView parent, View v, int position, long id)
        	{
        		Log.i(LOG_TAG,"Item Clicked: " + position);
        	}
        });     
    }
}
