package co.weldaria.laraza1061;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 
 * PhotoGalleryAdapter.java
 * 
 * Adapter that handles the listview data and layout
 * 
 */

public class PhotoGalleryAdapter extends ArrayAdapter<PGEntry> {
	
	/* Constants */
	private static final String LOG_TAG = "Laraza1061-PG Adapter";
	
	/* Objects */
	private List<PGEntry> pgEntries;
	private SMTImageDownloader imageDownloader = new SMTImageDownloader();
	DataManager dm;
	
	/* Strings */
	String title;  // Channel Title
	
	public Context context;
	private LayoutInflater inflater;
	
	/**
	 * Stays false until the first entry is added; getCount, getView and the activity's click
	 * handler all branch on it.
	 */
	boolean contentPresent = false;
	
	/**
	 * Constructor
	 */
	public PhotoGalleryAdapter(Context context) {
		// Entries passed to add() go into ArrayAdapter's own list, but getCount, getItem and
		// getView read pgEntries, so both must hold the same entries in the same order.
		super(context, R.layout.photogalleryrow);
		this.context = context;
		inflater = LayoutInflater.from(getContext());
	}
	
	/* 
	 * Only done for testing..
	 */
	public void printEntries() {
		
		Iterator<PGEntry> i = pgEntries.iterator();
		
		while(i.hasNext()) {
			Log.i(LOG_TAG, "------ item: ------");
			PGEntry e = i.next();
			Log.i(LOG_TAG, "title: " + e.title);
		}// end while
		
	} // end printEntries()

	/**
	 * 
	 * addPGs
	 * 
	 * Function uses a Thread for Network operations and a Handler for UI
	 * 
	 */
	public void addPGs() {
		
		boolean fetchPGs = true;
		
		dm = DataManager.getDM();
		
		/* check to see if the cached gallery entries are null */
		if (dm.getAllPGs() != null) {
			
			Calendar now = Calendar.getInstance();
			long nowMS = now.getTimeInMillis();		
			long thenMS = dm.getPGUpdateTime();
															   // 86400000 one day
			if ((nowMS - thenMS) <= 21600000) {  // 3600000 one hour // 21600000 six hours
				
				pgEntries = dm.getAllPGs();
				Log.i(LOG_TAG, " * * * * Using Cached Entries");
				
				// get rid of the Loading... text
				for (PGEntry entry : pgEntries) {
					
					// Skips entries the adapter already holds, so calling addPGs again adds no
					// duplicate rows.
					if (getPosition(entry) < 0) {
						add(entry);
						contentPresent = true;  // set flag
					}
					
				}
				
				// A stale or absent cache leaves fetchPGs true, so the network fetch runs instead.
				fetchPGs = false;
			}
			
		}
		
		
		if (fetchPGs) {
			
			// The network work runs off the thread that created the handler. The message is sent
			// even when getPGs failed, and handleMessage then does the list changes on the
			// handler's thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getPGs();
					handler.sendEmptyMessage(0);
					
				} // End run
				
			}).start();  // end Thread object
		}
		
	} // End addPGs
	
	// Event Handler
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// This is null when getPGs got no document; then nothing is added and the cache time
			// is left as it was.
			if (pgEntries != null) {
				
				dm = DataManager.getDM();
				
				// Add new entries to the adapter and the cache
				for (PGEntry entry : pgEntries) {
					
					if (getPosition(entry) < 0) {
						
						add(entry);
						// Only entries not already shown are handed to the cache.
						dm.addPG(entry);
						contentPresent = true;  // Flag set
					}
				}
				
				// set the time if data retrieved from server
				Calendar now = Calendar.getInstance();
				long nowMS = now.getTimeInMillis();
				// Stamped after every parsed fetch, even one that added nothing new, which
				// restarts the six-hour window.
				dm.setPGUpdateTime(nowMS);
			}		
			
		}
		
	}; // End handler
	
	/**
	 * 
	 * getPGs
	 * 
	 * Makes request to server and get the data. Passes it to the parser which creates
	 * the gallery entries
	 * 
	 */
	private void getPGs() {
		
		String url = "http://www.radio-station.example/charlotte/photo_gallery.xml"; // get XML
		
		Node pg = null;
		
		try {
			
			// Each of the four failures is logged and swallowed, leaving pg null, so a failed
			// request ends like an empty one.
			pg = new WebClient(url).execute();
			
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG,"",e); // Logs the exception as message(tag, msg, throwable)
			
		} catch (IOException e) {
			Log.e(LOG_TAG,"", e);
			
		} catch (SAXException e) {
			Log.e(LOG_TAG,"", e);
			
		} catch (ParserConfigurationException e) {
			Log.e(LOG_TAG,"", e);
		}
		
		// Parse the data
		if (pg == null) {
			Log.d(LOG_TAG, "PG: none");
			
		} else {
			Log.d(LOG_TAG, "PG: " + pg.getNodeName());
			
			// Assigned on the worker thread; handleMessage reads it after the message is sent.
			pgEntries = PGEntry.PGEntryFactory.parsePGEntries(pg);
			
		}
	} // end getPGs

	/**
	 * 
	 * add - Handles image stream
	 * 
	 * Adds the entry and starts retrieving its thumbnail from the web server
	 * on a separate thread.
	 * 
	 */
	@Override
	public void add(final PGEntry entry) {
		
		// The row is added first, so it exists even when the thumbnail path turns out malformed.
		super.add(entry);
		
		try{	
			
			// tn is appended to the host as-is, so it has to start with "/". For example,
			// "/img/a.jpg" yields the host followed by /img/a.jpg.
			entry.tnURL = "http://www.radio-station.example" + entry.tn; // create complete URL
			Log.i(LOG_TAG, "Thumb URL: " + entry.tnURL);
			
			// A malformed path throws here, which skips the thumbnail thread for this entry.
			URI uri = new URI(entry.tnURL);
			
			uri = uri.resolve(entry.tnURL);
			
			// One thread per added entry; each writes its bitmap into entry.thumb.
			new Thread(new PictureThread(entry)).start();
			
			Log.i(LOG_TAG, "Adapter Count: " + getCount());

		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
	} // end add(final)
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		
		// Before content arrives, one row is reported so getView can draw the "Loading..."
		// placeholder.
		if (!contentPresent) {
			return 1; // So there is no error if content is NOT present b/c pgEntries is empty
		}
		
		return pgEntries.size();
	} // End getCount
	
	/**
	 * Should be called to see if the View is loaded 
	 * @return
	 */
	public boolean isContentPresent() {
		return contentPresent;
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public PGEntry getItem(int position) {
		// Reads pgEntries, not ArrayAdapter's list, and throws while pgEntries is null.
		return pgEntries.get(position);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;   // Needs to stay for on click to work
	}
	
	/**
	 * 
	 * getPictureStream(final URL)
	 * 
	 * Shuts the client down, which closes the stream.
	 * 
	 * @param url
	 * @throws URISyntaxException 
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 * 
	 */
	public Bitmap getPictureStream (final String url) throws URISyntaxException, ClientProtocolException, IOException {

		Bitmap bm = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(new URI(url));
		try {
			HttpResponse response = client.execute(request);
			
			Log.i(LOG_TAG, response.getStatusLine().toString());
	        HttpEntity entity = response.getEntity();
	        
	        if (entity != null) {
	               // The whole body is buffered in 8192-byte chunks before decoding. decodeByteArray
	               // gives null for undecodable data, and no entity also returns null.
	               InputStream stream = entity.getContent();   // Has to be a regular InputStream
	               ByteArrayOutputStream buffer = new ByteArrayOutputStream(); // img data from server
	               byte[] chunk = new byte[8192];
	               int read;
	               while ((read = stream.read(chunk)) != -1) { // Fully reads the img stream from server
	                   buffer.write(chunk, 0, read);
	               }
	               byte[] imageData = buffer.toByteArray();
	               bm = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
	        }      
		} finally {
			// Closes the connection, and with it the stream.
			client.getConnectionManager().shutdown();
		}
        
		return bm;
		
	} // End getPictureStream
	
	/**
	 * getView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
			
		//Build appearance for row based on which row
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.photogalleryrow, parent, false);
		
		// set the new image to the image view in the rowlayout
		final ImageView blogPicture = (ImageView) layout.findViewById(R.id.pgRowImage);
		
		final TextView tv = (TextView) layout.findViewById(R.id.pgRowText);
		
		// Displays the Loading text
		if (!contentPresent) {
			
			tv.setText("Loading...");
			
		} else {
			
			// Title column
			PGEntry entry = pgEntries.get(position);
			
			Bitmap image = null;
			
			try {  // Check bitmap
				
				// A non-null return is applied at once below. A bitmap delivered later goes
				// through the listener, which also refreshes the list.
				image = imageDownloader.loadImage(entry.tnURL, new SMTImageDownloader.SMTImageDownloadListener() {
					
					@Override
					public void imageLoaded(Bitmap imageBitmap) {
						blogPicture.setImageBitmap(imageBitmap);
						notifyDataSetChanged();
					} // End imageLoaded
				});
				
			} catch (MalformedURLException e) {
				Log.e(LOG_TAG, "Bad Image URL", e);
			}
			
			if (image != null) {
				blogPicture.setImageBitmap(image);	
			}
			
			tv.setText(entry.title);
			
		}
		
		return layout;
	}
	
	/**
	 * 
	 * PictureThread - For images
	 *
	 */
	private class PictureThread implements Runnable {
		
		PGEntry entry;
		
		public PictureThread(PGEntry entry) {
			this.entry = entry;
		}
		
		@Override
		public void run() {
			
			try {
				
				// Runs on its own thread; on failure entry.thumb keeps its previous value.
				entry.thumb = getPictureStream(entry.tnURL);
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}  // end run
		
	}  // end PictureThread Class
	
	
} // end PhotoGalleryAdapter
