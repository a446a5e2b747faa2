/*
 * Downloads pictures by url on background threads and caches them in a map that the caller and
 * those threads share, guarded by synchronizing on the map. loadImage returns a cached picture at
 * once. Otherwise it returns null and starts a thread that downloads and decodes the picture,
 * stores it, and posts it to the listener through a Handler on the main looper. Callers must
 * therefore use both the return value and the callback.
 */
package co.weldaria.laraza1061;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches pictures off the main thread and keeps each one under its url.
 */
public class SMTImageDownloader {

    public interface SMTImageDownloadListener {
        void imageLoaded(Bitmap bitmap);
    }

    private static final String LOG_TAG = "Laraza1061-SMTImageDownloader";

    /** The pictures fetched so far, each under its url. */
    private final Map<String, Bitmap> images = new HashMap<String, Bitmap>();
    /**
     * Bound to the main looper whichever thread builds the downloader, so listeners always run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the picture kept for url, else null: then it fetches the picture on a new thread,
     * keeps it and hands it to the listener on the main thread. A fetch that fails or gives no
     * picture calls no listener.
     */
    public Bitmap loadImage(final String url, final SMTImageDownloadListener listener) throws MalformedURLException {
        // Parsing the url first means a malformed one throws to the caller before any cache lookup
        // or thread start.
        final URL imageURL = new URL(url);
        // The lock is released before the thread starts, so two calls for the same uncached url
        // each download it, and the later put replaces the earlier bitmap.
        synchronized (images) {
            if (images.containsKey(url)) {
                return images.get(url);
            }
        }
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap;
                try {
                    InputStream in = imageURL.openStream();
                    try {
                        // decodeStream gives null for data that is not a picture. The finally
                        // block closes the stream even when decoding throws.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Can't fetch " + url, e);
                    return;
                }
                // A picture that can't be decoded is neither cached nor reported, so the next call
                // for that url downloads it again.
                if (bitmap == null) {
                    return;
                }
                synchronized (images) {
                    images.put(url, bitmap);
                }
                // Hands the result to the main thread, where the listener can touch views.
                handler.post(new Runnable() {
                    public void run() {
                        listener.imageLoaded(bitmap);
                    }
                });
            }
        }).start();
        return null;
    }
}
