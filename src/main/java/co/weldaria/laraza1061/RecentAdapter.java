package co.weldaria.laraza1061;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 
 * RecentAdapter.java
 * 
 * Adapter that handles the listview data and layout
 * 
 */

public class RecentAdapter extends ArrayAdapter<RecentEntry> {
	
	/* Constants */
	private static final String LOG_TAG = RecentAdapter.class.getName();
	public Context context;
	
	/* Objects */
	private List<RecentEntry> recentEntries;
	private LayoutInflater inflater;
	
	public RecentAdapter(Context context) {
		// add() fills ArrayAdapter's list, but getCount, getItem and getView read recentEntries,
		// so rows come from the parsed list.
		super(context, R.layout.recentrow);
		this.context = context;
		inflater = LayoutInflater.from(getContext());
	}
	
	/* 
	 * Only done for testing..
	 */
	public void printEntries() {
		
		Iterator<RecentEntry> i = recentEntries.iterator();
		
		while(i.hasNext()) {
			Log.i("Q100", "------ Recent Item: ------");
			RecentEntry e = i.next();
			Log.i("Q100", "Title: " + e.title);
			Log.i("Q100", "Artist: " + e.artist);
		}// end while
		
	} // end printEntries()

	/**
	 * 
	 * addRecent
	 * 
	 * Function uses a Thread for Network operations and a Handler for UI
	 * 
	 */
	public void addRecent() {

		// The fetch runs off the handler's thread. Only a fetched list is sent to the handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				getRecent();
								
			} // End run
			
		}).start();  // end Thread object
		
	} // End addRecent
	
	// Event Handler
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			// The fetched list comes in the message, so the count changes here on the list's
			// thread, as add() tells the list.
			recentEntries = (List<RecentEntry>) msg.obj;
			if (recentEntries != null) {
				
				for (RecentEntry entry : recentEntries) {
					
					// Skips entries already held, so a repeated message adds no duplicates.
					if (getPosition(entry) < 0) {
						add(entry);
					}
				} // end for
				
			} // end if
			
		} // End handleMessage
		
	}; // End handler
	
	
	/**
	 * 
	 * getRecent
	 * 
	 * Makes request to server and get the data. Passes it to the parser which creates
	 * the recent song entries
	 * 
	 */
	private void getRecent() {
		
		String url = "http://www.music-station.example/Portals/4/justplayed-xml.xml"; // get recently played songs
		Node recentSongs = null;
		
		try {
			
			// Failures are logged and swallowed, leaving recentSongs null.
			recentSongs = new WebClient(url).execute();
			
		} catch (ClientProtocolException e) {
			Log.e(LOG_TAG,"", e); // Logs the exception as message(tag, msg, throwable)
			
		} catch (IOException e) {
			Log.e(LOG_TAG,"", e);
			
		} catch (SAXException e) {
			Log.e(LOG_TAG,"", e);
			
		} catch (ParserConfigurationException e) {
			Log.e(LOG_TAG,"", e);
		}
		
		// Parse the data
		if (recentSongs == null) {
			Log.d(LOG_TAG, "Recent Songs: none");
			
		} else {
			Log.d(LOG_TAG, "Recent Songs: " + recentSongs.getNodeName());
			
			// Handed to the handler, which sets recentEntries; getCount reads that field, not the
			// entries passed to add().
			handler.obtainMessage(0, RecentEntry.RecentEntryFactory.parseRecentEntries(recentSongs)).sendToTarget();
			
		}
	} // end getRecent

	@Override
	public void add(final RecentEntry entry) {
		super.add(entry);
	} // end add(final)
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getCount()
	 */
	@Override
	public int getCount() {
		
		// Before the first successful parse the list is simply empty, with no placeholder row.
		if (recentEntries == null) {
			return 0;
		}
		
		return recentEntries.size();
	} // End getCount
	
	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItem(int)
	 */
	@Override
	public RecentEntry getItem(int position) {
		// Throws while recentEntries is null; the list only asks when getCount is above zero.
		return recentEntries.get(position);
	}
	

	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;   // Needs to stay for on click to work
	}

	/**
	 * getView
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i("Q100", "Showing RecentSongs's view...Start. Position " + position + " Song: " + recentEntries.get(position).title + " Artist: " + recentEntries.get(position).artist);
		
		RecentEntry entry = recentEntries.get(position); 	// Title column

		//Build appearance for row based on which row
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.recentrow, parent, false);
		
		TextView tv = (TextView) layout.findViewById(R.id.recentTitle);
		tv.setText(entry.title);
		
		TextView ta = (TextView) layout.findViewById(R.id.recentArtist);
		ta.setText(entry.artist);
		
		return layout;
	}
	
} // End RecentAdapter
