/*
 * Supplies blog rows to a list. It fills itself from DataManager's cache when the cached entries
 * for a title are at most three hours old, and otherwise from the network. For a network load, a
 * worker thread fetches the feed through WebClient and parses it with BlogEntryFactory into
 * blogEntries, then signals the handler built in the constructor. That handler adds new entries,
 * stores them in DataManager with the current time, and marks content present. Until then the
 * adapter reports one "Loading..." row; add pulls an image src out of each description, and
 * getView loads that image through SMTImageDownloader.
 */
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
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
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

public class BlogContentAdapter extends ArrayAdapter<BlogEntry> {

    /**
     * Backing list read by getCount, getItem and getView. It is separate from ArrayAdapter's own
     * storage, which add fills, and the worker thread replaces it in getBlogs.
     */
    private List<BlogEntry> blogEntries;
	private LayoutInflater inflater;
	public Context context;
    DataManager dm;
    /**
     * Cache key set by addBlogs and read later by the handler when it stores results.
     */
    String title;

	private static final String LOG_TAG = "Laraza1061-BlogContentAdapter";
	private Handler handler;
	private SMTImageDownloader imageDownloader = new SMTImageDownloader();

	/**
	 * Matched by BlogContentActivity's handler callback; the worker thread here sends what = 0
	 * instead.
	 */
	public static final int BLOG_NOTIFY_MESSAGE = 10;

	/**
	 * Marker searched for in description HTML; the image URL runs from just after it to the next
	 * ATTR_END quote.
	 */
	final String IMAGE_SRC = "src=\"";
	final String ATTR_END = "\"";
	
	/**
	 * Switches to true the first time an entry is added from the cache or the handler, and is
	 * never reset.
	 */
	boolean contentPresent = false;

	public BlogContentAdapter(Context context) {
		super(context, R.layout.blogcontentrow);
		this.context = context;		
		inflater = LayoutInflater.from(getContext());

		// Handler() binds to the looper of the constructing thread, so when the adapter is built
		// in onCreate, entries reach ArrayAdapter on the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
                if (blogEntries != null) {
                    dm = DataManager.getDM();
                    for (BlogEntry b : blogEntries) {
                        // getPosition compares with equals, which BlogEntry does not override, so
                        // only the very same objects are skipped as duplicates.
                        if (getPosition(b) < 0) {
                            add(b);
                            contentPresent = true;
                        }
                    }
                    // Snapshot of the current list stored as the cache for this title.
                    BlogEntry[] e = new BlogEntry[blogEntries.size()];
                    blogEntries.toArray(e);
                    dm.setBlogs(title, e);

                    /* set timestamp */
                    Calendar now = Calendar.getInstance();
                    // Timestamp that addBlogs later compares against the three-hour window.
                    long nowMS = now.getTimeInMillis();
                    dm.setBlogUpdateTime(title, nowMS);
                } // end of if (blogEntries)
			}
		};
	}

    // debug function to print out the entries
    public void printEntries() {
        Iterator i = blogEntries.iterator();

        while (i.hasNext()) {
            Log.i(LOG_TAG, "------ item: ------");
            BlogEntry b = (BlogEntry) i.next();
            Log.i(LOG_TAG, "title: " + b.title);
            Log.i(LOG_TAG, "url: " + b.url);
            Log.i(LOG_TAG, "pubDate: " + b.pubDate.toString());
        }
    }

    public void addBlogs(String title, final String url) {
        this.title = title;
        /* check the cache first */
        dm = DataManager.getDM();
        if (dm.getBlogs(title) != null) {
            Calendar now = Calendar.getInstance();
            long nowMS = now.getTimeInMillis();
            long thenMS = dm.getBlogUpdateTime(title);

            // cached entries are used for up to three hours
            if ((nowMS - thenMS) <= 10800000L) {
                // Arrays.asList returns a fixed-size list backed by the cached array.
                blogEntries = Arrays.asList(dm.getBlogs(title));
                Log.i(LOG_TAG, " * * * * Using Cached Entries");
                for (BlogEntry b: blogEntries) {
                    if (getPosition(b) < 0) {
                        add(b);
                        contentPresent = true;
                    }
                }
                // Returning here skips the network thread entirely.
                return;
            }
        }
        // new thread to get blogs
        new Thread(new Runnable() {
            public void run() {
                // Runs blocking on the worker. The message below is sent even when the fetch
                // fails; the handler then does nothing if blogEntries is still null, or re-caches
                // the earlier list.
                getBlogs(url);
                // send message to update adapter
                handler.sendEmptyMessage(0);
			}
        }).start();
    }

    /**
     * On any exception, blogs stays null and blogEntries is left as it was.
     */
    private void getBlogs(String url) {
        Node blogs = null;
        try {
            WebClient client = new WebClient(url);
            blogs = client.execute();
        } catch (ClientProtocolException e) {
            Log.e(LOG_TAG, "", e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "", e);
        } catch (SAXException e) {
            Log.e(LOG_TAG, "", e);
        } catch (ParserConfigurationException e) {
            Log.e(LOG_TAG, "", e);
        }

        if (blogs == null) {
            Log.d(LOG_TAG, "blogs: none");
        } else {
            Log.d(LOG_TAG, "blogs: " + blogs.getNodeName());
            // Assigned from the worker thread; the handler reads it after sendEmptyMessage.
            blogEntries = BlogEntry.BlogEntryFactory.parseBlogEntries(blogs);
        }
    }


	/**
	 * The entry is listed first, so it shows even without an image. Example: for the description
	 * <img src="a.jpg">, start is the index of src=", end is the next quote after start + 5, and
	 * the substring yields a.jpg. With no marker or no closing quote, imageURL keeps its old
	 * value.
	 */
	public void add(BlogEntry e) {
		super.add(e);
		int start = e.description.indexOf(IMAGE_SRC);
		// no image in the description
		if (start < 0) {
			return;
		}
		int end = e.description.indexOf(ATTR_END,
										start + IMAGE_SRC.length());
		if (end < 0) {
			return;
		}
		e.imageURL = e.description.substring(start + IMAGE_SRC.length(), end);
	}

	public int getCount() {
		// One placeholder row while loading; after that, the size of blogEntries rather than
		// ArrayAdapter's internal count.
		return (!contentPresent) ? 1 : blogEntries.size();
	}

	public boolean isContentPresent() {
		return contentPresent;
	}

	public BlogEntry getItem(int position) {
		return blogEntries.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reads the whole body into memory in 8192-byte chunks, then decodes it. Returns null when
	 * there is no entity or BitmapFactory cannot decode the bytes; an invalid url throws
	 * URISyntaxException before any request is made.
	 */
	public Bitmap getPictureStream(String url)
		throws URISyntaxException, ClientProtocolException, IOException {
		Bitmap bitmap = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet();
		request.setURI(new URI(url));
		
		try {
			HttpResponse response = httpClient.execute(request);
			Log.i(LOG_TAG, response.getStatusLine().toString());
			
			HttpEntity entity = response.getEntity();
			
			if (entity != null) {
				InputStream in = entity.getContent();
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[8192];
				int count;
				while ((count = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, count);
				}
				byte[] imgData = buffer.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
			}
		} finally {
			// closes the connection, and with it the response stream
			httpClient.getConnectionManager().shutdown();
		}
		return bitmap;
	}
	
	/**
	 * Inflates a new row on every call without reusing convertView.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = null;
		LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.blogcontentrow, parent, false);
		final ImageView blogPicture = (ImageView)itemLayout.findViewById(R.id.blogContentRowImage);
		final TextView tv = (TextView)itemLayout.findViewById(R.id.blogContentRowText);
		// Placeholder row shown at position 0 while nothing is loaded.
		if (!contentPresent) {
			tv.setText("Loading...");
		} else {
			BlogEntry e = blogEntries.get(position);
			try {
				// Handles both cases: a bitmap returned at once is set below, and a later callback
				// sets the image on this row and refreshes the list.
				bitmap = imageDownloader.loadImage(e.imageURL, new SMTImageDownloader.SMTImageDownloadListener() {
						public void imageLoaded(Bitmap bitmap) {
							blogPicture.setImageBitmap(bitmap);
                            BlogContentAdapter.this.notifyDataSetChanged();
						}
					});
			} catch (MalformedURLException ex) {
				Log.e(LOG_TAG, "Bad Image URL", ex);
			}
			
			if (bitmap != null) {
				blogPicture.setImageBitmap(bitmap);
			}
			
			tv.setText(blogEntries.get(position).title);
		}
		
		return itemLayout;
	}
}
