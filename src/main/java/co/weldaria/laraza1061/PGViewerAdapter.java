/*
 * Supplies a Gallery with one ImageView per image of an album taken from DataManager by index.
 * setGI builds the full image URLs once, and getCount and getView read them. getView asks
 * SMTImageDownloader for each bitmap and shows it at once when one comes back; otherwise the
 * listener sets it later and asks the gallery to redraw.
 */
package co.weldaria.laraza1061;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.net.MalformedURLException;

public class PGViewerAdapter extends BaseAdapter {
    private Context myContext;
    int gallery_Index;
    DataManager dm;
    int width, height;
    PGEntry pg;
    /**
     * Starts empty, so getCount is 0 before setGI runs or when the album index finds nothing.
     */
    private String[] imageURLs = new String[0];
    private SMTImageDownloader imageDownloader = new SMTImageDownloader();
    private static final String LOG_TAG = "Laraza1061-PGViewAdapter";

    
    public PGViewerAdapter(Context c) {

        myContext = c;

    }
    
    public int getGI(){
    	return gallery_Index;
    }
    
    /**
     * Must run before the adapter is used, since it fills imageURLs, which every other view method
     * depends on.
     */
    public void setGI(int index){
    	gallery_Index = index;
        dm = DataManager.getDM();
        Log.i(LOG_TAG,"Gallery Index: " +gallery_Index);
    	pg = dm.getPGAtIndex(gallery_Index);
    	// A missing album returns before the array is replaced, so the previous URL list, empty at
    	// first, stays in use.
    	if (pg == null) return;
    	imageURLs = new String [pg.images.size()];
    	for (int i = 0; i < pg.images.size(); i++){
    		// Joins the fixed host prefix, the album's imagePath and the file name with no
    		// separator added, so imagePath /albums/a/ and image 1.jpg give prefix +
    		// /albums/a/1.jpg.
    		String imageURL = "http://www.station-gallery.example" + pg.imagePath + pg.images.get(i);
    		imageURLs[i] = imageURL;
    	}
    }
    
    public int getWidth(){
    	return width;
    }
    
    public void setWidth(int w){
    	width = w;
    }
    
    public int getHeight(){
    	return height;
    }
    
    public void setHeight(int h){
    	height = h;
    }
    
    public int getCount() {

    	return imageURLs.length;

    }

    /**
     * Returns the position itself, boxed, rather than a URL or bitmap.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Builds a new ImageView on every call and ignores convertView, so the listener below always
     * holds the view it was made for.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        final ImageView imageView = new ImageView(myContext);
        Bitmap bitmap = null;
        try {
        	// A MalformedURLException is only logged, leaving the view empty but still sized and
        	// returned.
        	bitmap = imageDownloader.loadImage(imageURLs[position], new SMTImageDownloader.SMTImageDownloadListener() {
                public void imageLoaded(Bitmap imageBitmap) {
                        imageView.setImageBitmap(imageBitmap);
                        // Asks the gallery to request its views again after a late image arrives.
                        notifyDataSetChanged();
                }
             });
        } catch (MalformedURLException e) {
                Log.e(LOG_TAG, "Bad Image URL", e);

        }
        if (bitmap != null){
            imageView.setImageBitmap(bitmap);        	
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Uses the width and height set by the activity; both are 0 until the setters run.
        imageView.setLayoutParams(new Gallery.LayoutParams(width, height));
        return imageView;

    }
    
    /**
     * Halves the scale for each step away from the centre: offset 0 gives 1, offset -2 gives
     * 1/(2^2) = 0.25.
     */
    public float getScale(boolean focused, int offset) {

        /* Formula: 1 / (2 ^ offset) */
        return Math.max(0, 1.0f / (float)Math.pow(2, Math.abs(offset)));

    }
    
}
