/*
 * Holds an in-memory list of BlogEntry objects and exposes it to a list view through BaseAdapter.
 * add appends to the list, getCount and getItem read it, and each item's id is its position.
 * getView returns null here, so a subclass such as BlogListAdapter has to override it to produce
 * rows.
 */
package co.weldaria.laraza1061;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class BlogAdapter extends BaseAdapter {

    public Context context;
    /**
     * Package-visible so subclasses can reach it; BlogListAdapter assigns a fresh list to it again
     * in its own constructor.
     */
    ArrayList<BlogEntry> blogEntries;

    private static final String LOG_TAG = "Laraza1061-BlogAdpater";

    public BlogAdapter(Context c) {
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
        // Ids are plain positions; add only appends, so an existing entry keeps its id.
        return position;
    }

    // subclasses provide the row views
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
