/*
 * Process-wide singleton that holds in-memory caches. It keeps arrays of blog entries and their
 * update times keyed by title, plus one list of PGEntry items with a single update time. Only
 * getDM is synchronized; the map and list accessors are not. clone throws, so no second instance
 * can be made by copying.
 */
package co.weldaria.laraza1061;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataManager {
	
	private static DataManager instance;
	
	private final Map<String, BlogEntry[]> blogsMap;
	private final Map<String, Long> blogUpdateTimesMap;
	private List<PGEntry> pgList;
	private Long pgUpdateTime;

	private static final String LOG_TAG = "Laraza1061-DataManager";
	
	private DataManager() {
		super();
		
		blogsMap = new HashMap<String, BlogEntry[]>();
		blogUpdateTimesMap = new HashMap<String, Long>();
		pgList = new ArrayList<PGEntry>();
		// The PG update time starts at 0 rather than null, so getPGUpdateTime never returns null
		// unless null is set.
		pgUpdateTime = 0L;
	}
	
	public static synchronized DataManager getDM() {
		if(instance == null) {
			instance = new DataManager();
		}
		return instance;
	}
	
	public BlogEntry[] getBlogs(String title) {
		// Returns null for an unknown title, so callers test for null rather than for an empty
		// array.
		if(blogsMap.containsKey(title))
			return blogsMap.get(title);
		else return null;
	}
	
	public void setBlogs(String title, BlogEntry[] blogs) {
		// put would replace the old array anyway; the removal only makes a replaced entry show up
		// in the log.
		if(blogsMap.containsKey(title)) {
			Log.i(LOG_TAG, "@ # $ % Flushing current blog entry");
			blogsMap.remove(title);
		}
		blogsMap.put(title, blogs);
	}
	
	public Long getBlogUpdateTime(String title) {
		
		if(blogUpdateTimesMap.containsKey(title))
			return blogUpdateTimesMap.get(title);
		else return null;
	}
	
	public void setBlogUpdateTime(String title, Long timeStamp) {
		if(blogUpdateTimesMap.containsKey(title)) {
			Log.i(LOG_TAG, "@ # $ % Flushing current update time entry");
			blogUpdateTimesMap.remove(title);
		}
		blogUpdateTimesMap.put(title, timeStamp);
	}
	
	public List<PGEntry> getAllPGs() {
		// An empty list is reported as null, so callers check for null rather than size.
		return (pgList.size() == 0) ? null : pgList;
	}
	
	public PGEntry getPGAtIndex(int index) {
		// A negative index is not caught here and makes get throw IndexOutOfBoundsException.
		if(index < pgList.size())
			return pgList.get(index);
		else return null;
	}
	
	public void addPG(PGEntry pgEntry) {
		pgList.add(pgEntry);		
	}
	
	public void deletePGs() {
		pgList.clear();
	}
	
	public Long getPGUpdateTime() {
		return pgUpdateTime;
	}
	
	public void setPGUpdateTime(Long time) {
		pgUpdateTime = time;
	}
	
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException(); 
      }
}
