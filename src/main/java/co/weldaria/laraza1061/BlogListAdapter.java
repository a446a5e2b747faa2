/*
 * Renders each entry of a BlogAdapter as a row from the blogsrow layout that shows only its title.
 * The constructor repeats the base setup, replacing the base's empty list with a new one. The add,
 * count, item and id methods mirror the base versions over the same blogEntries field.
 */
package co.weldaria.laraza1061;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class BlogListAdapter extends BlogAdapter {

    Handler notifyHandler;

    private static final String LOG_TAG = "Laraza1061-BlogListAdapter";

    /**
     * Value 11, distinct from BlogContentAdapter.BLOG_NOTIFY_MESSAGE (10).
     */
    public static final int BLOG_NOTIFY_MESSAGE = 11;

    public BlogListAdapter(Context c) {
        super(c);
        context = c;
        blogEntries = new ArrayList<BlogEntry>();  
    }

    // debug function to print out the entries
    public void printEntries() {
        Iterator i = blogEntries.iterator();

        while (i.hasNext()) {
            Log.i(LOG_TAG, "------ item: ------");
            BlogEntry b = (BlogEntry) i.next();
            Log.i(LOG_TAG, "title: " + b.title);
            Log.i(LOG_TAG, "url: " + b.url);
            Log.i(LOG_TAG, "description: " + b.description);
            Log.i(LOG_TAG, "pubDate: " + b.pubDate.toString());
        }
    }

    public void add(BlogEntry b) {
        blogEntries.add(b);
    }

    public int getCount() {
        return blogEntries.size();
    }

    public BlogEntry getItem(int position) {
        return blogEntries.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
   		 // A fresh row is inflated on each call; convertView is not reused.
   		 LinearLayout itemLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.blogsrow, parent, false);
         TextView blogUser = (TextView)itemLayout.findViewById(R.id.blogsTitle);
         // position must be within the size of blogEntries, or get throws
         // IndexOutOfBoundsException.
         blogUser.setText(blogEntries.get(position).title);

   	return itemLayout;
    }
}
