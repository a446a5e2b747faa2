/*
 * Shows a feed's blog entries in a list, one row per entry, with a single "Loading..." row until
 * the first entry is added. addBlogs takes the entries from DataManager's cache when they were
 * saved less than three hours ago. Otherwise it fetches and parses the feed on a worker thread
 * that sends an empty message to the handler. The handler adds entries the adapter lacks and saves
 * the array and the current time under the title. Each added entry whose description holds an
 * image src starts a PictureThread, which downloads the bitmap and posts a redraw.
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

public class OldBlogContentAdapter extends ArrayAdapter<BlogEntry> {

    /**
     * Backing list for getCount, getItem and getView; null until addBlogs takes the cache or a
     * fetch parses entries, then replaced whole by either path.
     */
    private List<BlogEntry> blogEntries;
    private LayoutInflater inflater;
    private static final String LOG_TAG = BlogContentAdapter.class.getName();
    public static final int BLOG_NOTIFY_MESSAGE = 10;
    public Context context;
    private Handler handler;
    DataManager dm;
    /**
     * Key for DataManager's entries and update time; set by addBlogs before the fetch so the
     * handler later saves under the same key.
     */
    String title;
    final String IMAGE_SRC = "src=\"";
    final String ATTR_END = "\"";
    /**
     * Becomes true once any entry is added; until then getCount reports one row and getView draws
     * the loading text instead of reading blogEntries.
     */
    boolean contentPresent = false;

    public OldBlogContentAdapter(Context context) {
        super(context, R.layout.blogcontentrow);
        // A Handler built with no Looper binds to the thread running this constructor, so
        // handleMessage and the runnables PictureThread posts run there rather than on the worker
        // threads.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Stays null when the fetch failed and nothing was cached, so such a message
                // changes nothing and writes no update time.
                if (blogEntries != null) {
                    dm = DataManager.getDM();
                   
                	for (BlogEntry b : blogEntries) {
                		// ArrayAdapter.getPosition returns -1 for an entry not yet held, so
                		// entries already shown from an earlier call are not added twice.
                		if (getPosition(b) < 0){
                			add(b);
                			contentPresent = true;                 			
                		}
                  	}
                	// Saving the whole array with the current time lets the next addBlogs for this
                	// title skip the network for three hours.
                	BlogEntry [] entryArray = new BlogEntry[blogEntries.size()];
                	blogEntries.toArray(entryArray);
                	dm.setBlogs(title,entryArray);
                	Calendar now = Calendar.getInstance();
            		long nowMS = now.getTimeInMillis();
            		dm.setBlogUpdateTime(title, nowMS);
            		
                }
            }
        };

        this.context = context;
        inflater = LayoutInflater.from(getContext());
    }
        
    public void printEntries()
    {
    	Iterator<BlogEntry> i = blogEntries.iterator();
    	while (i.hasNext())
    	{
    		Log.i("Q100","------ item: ------");
    		BlogEntry e = i.next();
    		Log.i("Q100","title: " + e.title);
    		Log.i("Q100","url: " + e.url);
    		Log.i("Q100","pubDate: " + e.pubDate.toString());

    	}
    }
    	
    /**
     * Call before the list needs data. With a fresh cache the entries are added at once and no
     * thread starts; otherwise a fetch thread starts and the adapter fills when the handler gets
     * its message.
     */
    public void addBlogs(final String title, final String url) {
    	this.title = title;
    	dm = DataManager.getDM();
    	BlogEntry [] entryArray = dm.getBlogs(title);
    	if (entryArray!= null){    	
    		Calendar now = Calendar.getInstance();
    		long nowMS = now.getTimeInMillis();
    		long thenMS = dm.getBlogUpdateTime(title);
    		// Cached entries are used for up to three hours
    		if (nowMS-thenMS <= (1000*60*60*3)){
    			// Arrays.asList gives a fixed-size list backed by the array, so blogEntries here
    			// cannot be grown or shrunk.
    			blogEntries = Arrays.asList(dm.getBlogs(title));
    			Log.i("Q100"," * * * * Using Cached Entries");
    			for (BlogEntry b : blogEntries) {
            		if (getPosition(b) < 0){
            			add(b);
            			contentPresent = true; 
            		}
               	}
            	// Returning here sends no handler message, so the saved update time stays the one
            	// from the last real fetch and the window is not extended.
            	return ;
    		
    		} 
    		Log.i("Q100"," @ @ @ @ @ Entries have expired. Flushing current ones will be flushed on update");
    	}
    	Log.i("Q100"," # # # # # # # Getting Fresh Entries");
    	// The message is sent whether or not getBlogs succeeded; on failure blogEntries keeps its
    	// earlier value, so the handler re-adds and re-saves whatever was there.
    	new Thread(new Runnable(){
           
    	        public void run() {
    	        	getBlogs(url);
    	            handler.sendEmptyMessage(0);
    	        }
    	    }).start();

    }

    /**
     * Gets the blogs from the feed at the specified URL.
     * 
     * @param urlString The URL to obtain the blogs from.
     */
    private void getBlogs(String urlString) {
        // Each of the four caught exceptions is only logged and leaves blogs null, so a failed
        // fetch never replaces blogEntries.
        WebClient wc;
        Node blogs = null;
        try {
            wc = new WebClient(urlString);
            blogs = wc.execute();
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

            // Written on the worker thread; the handler reads it only after the message sent once
            // this method returns.
            blogEntries = BlogEntry.BlogEntryFactory.parseBlogEntries(blogs);
        }
    }

    @Override
    public void add(BlogEntry entry) {
    	
    	// The row is added before the image lookup, so an entry is listed even when its
    	// description has no usable image.
    	super.add(entry);
    	
        try {
        	// IMAGE_SRC is five characters, so for a description containing <img src="pics/a.jpg">
        	// the substring runs from just past the opening quote to the next quote and yields
        	// pics/a.jpg.
        	int start = entry.description.indexOf(IMAGE_SRC);
        	int end = entry.description.indexOf(ATTR_END, start + IMAGE_SRC.length());
        	// no image in the description, or no closing quote
        	if (start < 0 || end < 0) {
        		return;
        	}
        	// imageURL first holds the raw src value; it becomes absolute only if the resolve
        	// below succeeds.
        	entry.imageURL = entry.description.substring(start + IMAGE_SRC.length(), end);
        	Log.i(LOG_TAG,"Image URL: " + entry.url);
            // Resolving against the entry's own URL turns a relative src into an absolute one: a
            // page ending in /blog/post with src img/x.jpg gives the same host's /blog/img/x.jpg;
            // an absolute src stays as it is.
            URI uri = new URI(entry.url);
            uri = uri.resolve(entry.imageURL);
            entry.imageURL = uri.toString();
            // The bitmap is filled in later by PictureThread, and until then getView shows the row
            // without a picture; PictureThread then has the list redrawn.
            new Thread(new PictureThread(entry)).start();
            Log.i("Q100", "Entry is added with image src: " + entry.imageURL + ", url: " + uri.toString());
           Log.i("Q100","Adapter Count: " + getCount());
        } catch (URISyntaxException e) {
			// A malformed entry URL stops here before any download starts, so that entry keeps the
			// raw src in imageURL and never gets a bitmap.
			e.printStackTrace();
		}
            
        }

    /**
     * Reporting one row while contentPresent is false lets the list draw the loading row before
     * any entry exists.
     */
    @Override
    public int getCount() {
    	if (!contentPresent){
    		return 1;
    	}
        return blogEntries.size();
    }


    public boolean isContentPresent(){
        return contentPresent;
    }
    
    @Override
    public BlogEntry getItem(int position) {
        return blogEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses a new DefaultHttpClient per call and reads the whole body into memory before decoding.
     * Returns null when the response has no entity or BitmapFactory cannot decode the bytes;
     * network and URI errors are thrown to the caller.
     */
    public Bitmap getPictureStream(String url) throws URISyntaxException, ClientProtocolException, IOException {


			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet();
			    httpget.setURI(new URI(url));

			Bitmap bitmap = null;
			try {
			    HttpResponse response = httpclient.execute(httpget);
			
			Log.i("Q100",response.getStatusLine().toString());
			HttpEntity entity = response.getEntity();
			InputStream instream;
			DataInputStream dataStream;
			byte [] data;
			if (entity != null) {
			    instream = entity.getContent();
				 dataStream =  new DataInputStream(instream);
				 ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				 byte [] chunk = new byte[8192];
				 int read;
				 // Copies in 8192-byte chunks until read returns -1 at end of stream, so the body
				 // size need not be known.
				 while ((read = dataStream.read(chunk)) != -1) {
					 buffer.write(chunk, 0, read);
				 }
				 data = buffer.toByteArray();
				 bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			    

			}
			} finally {
				// closes the connection, and with it the stream
				httpclient.getConnectionManager().shutdown();
			}
			return bitmap;
	   }
    


    /**
     * Inflates a fresh row on every call and ignores convertView, so no state from an earlier row
     * can carry over.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout itemLayout;
        itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.blogcontentrow, parent, false);
        ImageView blogPicture = (ImageView) 
        itemLayout.findViewById(R.id.blogContentRowImage);
        TextView tv = (TextView) itemLayout.findViewById(R.id.blogContentRowText);
            
      if (!contentPresent){  
   		tv.setText("Loading...");
   	}else{
   		Log.i("Q100","Showing Listview's view...Start. Position " + position);

        BlogEntry entry = blogEntries.get(position);
        
        Bitmap bitmap = entry.bitmap;
        // The bitmap stays null until that entry's PictureThread finishes; the row is then drawn
        // again through notifyDataSetChanged with the picture.
        if (bitmap != null){
        blogPicture.setImageBitmap(bitmap);
        
        Log.i("Q100","picture: " + entry.imageURL);
        }
        tv.setText(blogEntries.get(position).title);
        }
        return itemLayout;
    }
    
    /**
     * Runs on its own thread per entry and writes only that entry's bitmap field.
     */
    private class PictureThread implements Runnable {
    	BlogEntry entry;
    	
    	public PictureThread(BlogEntry entry){
    		this.entry = entry;
    	}

    public void run(){
		
		try {
			// Posting the refresh only after the bitmap field is set means the redraw finds the
			// picture.
			entry.bitmap = getPictureStream(entry.imageURL);
			// getView reads the bitmap on the handler's thread, so the list is told there
			handler.post(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		} catch (ClientProtocolException e) {
			// On any failure the bitmap stays null and no refresh is posted, so the row keeps
			// showing without a picture.
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    }
}
