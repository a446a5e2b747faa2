/*
 * Downloads the station's blog feed, caches it in a private file, and fills a list with its
 * entries through BlogParser. getBlogs runs on a worker thread and sends a conditional GET with
 * the Date header saved from the last download. On a 304 reply it parses the cached file.
 * Otherwise it saves the new body and parses that. Once parsing ends, the filled adapter is
 * attached to the ListView on the UI thread. Tapping a row opens BlogContentActivity with that
 * entry's title and URL.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adwhirl.AdWhirlLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.ParserAdapter;

public class BlogsActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {


	static String blogURI = "http://www.station.example/portals/4/iPhone/StationBlogs.xml";
	
	public static final String CONTENT_URL = "content_url";
	public static String title;
	public static final String PREFS_NAME = "q100_pref_file";
	public static final String DEFAULT_PUB_DATE = "no_date";
	public static final String BLOG_SAVED_PUB_DATE = "blog_pub_date";
	public static final String BLOG_FILE_NAME = "blog.html";
	/**
	 * Header name sent with the saved date so the server can reply 304 when the feed is unchanged.
	 */
	public static final String HTTP_IF_MODIFIED_SINCE = "If-Modified-Since";

	BlogParser handler;
    private AdWhirlLayout adWhirlLayout;
	ListView lv;
	Handler asyncHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogs);
	
		
		BlogAdapter blogA = new BlogListAdapter(this);

		// The parser owns the adapter; both the worker thread and the click listener reach the
		// entries through handler.blogAdapter.
		handler = new BlogParser(this, blogA);
		// The fetch and parse run off the UI thread, and the list gets the filled adapter on it.
		new Thread(new Runnable() {
			public void run() {
				getBlogs();
				// This runnable is posted from a background thread, so it only runs after onCreate
				// has returned, by which time lv has been assigned below.
				runOnUiThread(new Runnable() {
					public void run() {
						lv.setAdapter(handler.blogAdapter);
					}
				});
			}
		}).start();
		
		lv = (ListView)findViewById(R.id.blogsList);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
				Log.i("Q100", "onListItemClick: pos: " + position);

				// List position indexes straight into the adapter that the parser filled.
				BlogEntry h = handler.blogAdapter.getItem(position);

				Intent i = new Intent();
				i.putExtra(BlogsActivity.title, h.title);
				i.putExtra(CONTENT_URL, h.url);
				i.setClass(getApplicationContext(), BlogContentActivity.class);
				
				startActivity(i);
			}
			
		});
		
	}
	
	@Override
	public void adWhirlGeneric() {
		Log.i("Q100", "In Adwhirl generic");
	}

	public void getBlogs() {

		Header dateHeader = null;
		   
		try {
			// Restore preferences
		    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		    String saved_pub_date = settings.getString(BLOG_SAVED_PUB_DATE, DEFAULT_PUB_DATE);
		      
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGetRequest = new HttpGet();
			// Identity check: the default is returned only when nothing was saved
			if(saved_pub_date != DEFAULT_PUB_DATE) {
			
		    	// The value is the server's own Date header from the last full download, sent back
		    	// unchanged.
		    	httpGetRequest.addHeader(HTTP_IF_MODIFIED_SINCE, saved_pub_date);
			}
			
			
			URI uri = new URI(blogURI);
			httpGetRequest.setURI(uri);
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			
			// The factory's SAXParser exposes an older Parser; ParserAdapter wraps it as an
			// XMLReader so BlogParser can be set as its ContentHandler.
			XMLReader parserAdapter = new ParserAdapter(factory.newSAXParser().getParser());
			parserAdapter.setContentHandler(handler);
			
			HttpResponse response = httpclient.execute(httpGetRequest);
			Log.i("Q100", response.getStatusLine().toString());
			// If several Date headers arrive, the loop leaves the last one in dateHeader.
			HeaderIterator hi = response.headerIterator("Date");
			
			while(hi.hasNext()) {
				dateHeader = hi.nextHeader();
				Log.i("Q100", "Name: " + dateHeader.getName() + ", value: " + dateHeader.getValue());
			}
			
			if(response.getStatusLine().getStatusCode() == 304) {
				Log.i("Q100", "Use cached file.");
				
					// A missing cache file throws FileNotFoundException, which is caught as an
					// IOException below, and the list stays empty.
					FileInputStream fis = openFileInput(BLOG_FILE_NAME);
					try {
						InputSource is1 = new InputSource(fis);
						parserAdapter.parse(is1);
					} finally {
						fis.close();
					}

			}
			else {
				
				if(dateHeader != null) {
					// We need an Editor object to make preference changes.
					SharedPreferences.Editor editor = settings.edit();
					// The date is stored before the body is written, so the next request asks
					// whether anything changed since this response.
					editor.putString(BLOG_SAVED_PUB_DATE, dateHeader.getValue());
					
					editor.commit();
				}
				
				HttpEntity entity = response.getEntity();
				if(entity != null) {
					// MODE_PRIVATE replaces any earlier cache file with the new body.
					FileOutputStream fos = openFileOutput(BLOG_FILE_NAME, MODE_PRIVATE);
					try {
						entity.writeTo(fos);
						
						fos.flush();
					} finally {
						fos.close();
					}
				
					// The body is parsed back from the file because writeTo has already read the
					// response stream.
					FileInputStream fis = openFileInput(BLOG_FILE_NAME);
					try {
						BufferedReader br = new BufferedReader(new InputStreamReader(fis));
						InputSource is1 = new InputSource(br);
						parserAdapter.parse(is1);
					} finally {
						fis.close();
					}
				}
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.i("Q100", e.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("Q100", e.toString());
			e.printStackTrace();
		} catch (URISyntaxException e) {
			Log.i("Q100", e.toString());
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}

}
