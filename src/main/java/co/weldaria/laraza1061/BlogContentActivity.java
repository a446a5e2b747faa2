/*
 * Shows a screen listing blog titles. onCreate binds a BlogContentAdapter to the ListView and asks
 * it to load the feed for a fixed title and URL. Once the adapter reports content, tapping a row
 * starts BlogWebViewActivity with the entry's link, title and description plus the blogs title as
 * extras. getBlogContent and the two runnables form a separate path: it streams an HTTP response
 * through a SAX reader into contentHandler, whose blogAdapter the handler callback and
 * updateAdapter refresh.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.adwhirl.AdWhirlLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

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

public class BlogContentActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {

	/**
	 * Extra keys for the Intent that opens the detail screen.
	 */
	static final String CONTENT_URL = "content_detail_url";
	static final String TITLE = "content_title";
	static final String DESC = "detail_desc";
	/**
	 * Used as an extra key, not as a display title; the title value travels under this key.
	 */
	static final String BLOGS_TITLE = "Blogs";
	/**
	 * Static default, overwritten in onCreate; the value serves both as the DataManager cache key
	 * passed to addBlogs and as the title extra.
	 */
	static String BlogsTitle = "DJ Blogs";

	private static final String LOG_TAG = "Laraza1061-BlogContentActivity";

	BlogContentAdapter bcAdapter;
	String contentUrl;
	ListView lv;
	TextView title;
	Handler asyncHandler;
	BlogParser contentHandler;

	/**
	 * Acts only on BlogContentAdapter.BLOG_NOTIFY_MESSAGE (10) and returns true for every message,
	 * marking each one as handled.
	 */
	private Handler.Callback handleMessage = new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == BlogContentAdapter.BLOG_NOTIFY_MESSAGE) {
                Log.i(LOG_TAG, "Got BLOG NOTIFY MESSAGE. Calling notifyDataSetChanged");
                Log.i(LOG_TAG, "Counts: Adapter: " + contentHandler.blogAdapter.getCount() + " Listview: " + lv.getCount());
                contentHandler.blogAdapter.notifyDataSetChanged();
                while (contentHandler.blogAdapter.getCount() != lv.getCount()) {
                    Log.i(LOG_TAG, "* * * Looping because counts don't match. Adapter: " + contentHandler.blogAdapter.getCount() + " Listview: " + lv.getCount());
                }
                return true;
            }
            return true;
        }
    };

	/**
	 * Wraps getBlogContent(contentUrl) so the blocking fetch can be run by a Thread or posted to a
	 * Handler.
	 */
	private Runnable doGetBlogContent = new Runnable() {
        public void run() {
            getBlogContent(contentUrl);
        }
	};

	/**
	 * Refreshes the parser's adapter; as a Runnable it can be posted to a Handler so the refresh
	 * runs on that handler's thread.
	 */
	private Runnable updateAdapter = new Runnable() {
        public void run() {
            contentHandler.blogAdapter.notifyDataSetChanged();
        }
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blogcontent);

		contentUrl = "http://radio.example/charlotte/blog.html?&format=feed&type=rss";
        Log.i(LOG_TAG, "url: " + contentUrl);

        BlogsTitle = "La Raza Blogs";

		// setup ListView for Titles
		lv = (ListView)findViewById(R.id.blogContentList);

		// setup adapter
		bcAdapter = new BlogContentAdapter(this);
		// The adapter is attached before addBlogs, so entries added at once from the cache show up
		// without further calls.
		lv.setAdapter(bcAdapter);

		// setup Click Listener
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View v, int position, long id) {
					Log.i(LOG_TAG, "onListItemClick: pos: " + position);
					// While loading, the adapter reports a single placeholder row with no backing
					// entry, so clicks are ignored until content exists.
					if (bcAdapter.isContentPresent()) {
						BlogEntry e = bcAdapter.getItem(position);
						Intent intent = new Intent();
						intent.putExtra(CONTENT_URL, e.url);
						intent.putExtra(TITLE, e.title);
						intent.putExtra(DESC, e.description);
                        intent.putExtra(BLOGS_TITLE, BlogsTitle);
						intent.setClass(getApplicationContext(), BlogWebViewActivity.class);
						startActivity(intent);
					}
				}
			});

		// fetch blogs (from cache or on a new thread)
        bcAdapter.addBlogs(BlogsTitle, contentUrl);
    }

	public int getLVItemCount() {
		return lv.getCount();
	}

	/**
	 * Fetches url synchronously with Apache HttpClient and feeds the body to a SAX reader whose
	 * ContentHandler is contentHandler. Each exception is logged or printed and then swallowed, so
	 * a failure just leaves whatever the handler collected. Because the call blocks on the
	 * network, it has to run off the UI thread.
	 */
	public void getBlogContent(String url) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet();
			request.setURI(new URI(url));

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			// ParserAdapter wraps the SAX1 Parser returned by getParser so it can be used as a
			// SAX2 XMLReader.
			XMLReader xr = new ParserAdapter(sp.getParser());
			xr.setContentHandler(this.contentHandler);

			HttpResponse response = httpClient.execute(request);
			Log.i(LOG_TAG, response.getStatusLine().toString());

			HttpEntity entity = response.getEntity();

			if (entity != null) {
				// Decodes with the platform default charset, not any charset the response
				// declares.
				BufferedReader httpReader = new BufferedReader(new InputStreamReader(entity.getContent()));
				InputSource inSource = new InputSource(httpReader);
				xr.parse(inSource);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.i(LOG_TAG, e.toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(LOG_TAG, e.toString());
			e.printStackTrace();
        } catch (URISyntaxException e) {
            Log.i(LOG_TAG, e.toString());
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
	}

    /**
     * Required by AdWhirlInterface; here it only logs.
     */
    @Override
    public void adWhirlGeneric() {
        Log.i(LOG_TAG, "In Adwhirl generic");
    }
}
