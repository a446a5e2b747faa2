/*
 * Shows one blog post in a WebView, building the page from the title and description passed as
 * intent extras. The title is HTML-escaped and centered as a heading, and the description is
 * appended as markup. The page is loaded with the post URL's scheme and host as base URL, so
 * relative links and images in the description resolve against that site.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;

import com.adwhirl.AdWhirlLayout;

import java.net.URI;
import java.net.URISyntaxException;

public class BlogWebViewActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {
		
	String content;
	String contentUrl;
	WebView webview;
	
    private boolean customTitleSupported;
	
	private static final String LOG_TAG = "Laraza1061-BlogWVActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView; the result is used later to
		// decide whether to set the title layout.
		this.customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.blogwebview);
		
        this.setCustomTitleBar();
        
		webview = (WebView)findViewById(R.id.BlogWebView);
		
		Intent thisIntent = getIntent();
		contentUrl = thisIntent.getStringExtra(BlogContentActivity.CONTENT_URL);
		this.content = "<div align=center><h3>";

		// String.valueOf turns a missing title into the text "null" instead of failing, and
		// htmlEncode escapes characters such as < and & so the title shows literally.
		content = content + TextUtils.htmlEncode(String.valueOf(thisIntent.getStringExtra(BlogContentActivity.TITLE)));
		content = content + "</h3></div>";
		content = content + thisIntent.getStringExtra(BlogContentActivity.DESC);
		try {
			URI requestURI = new URI(contentUrl);
			String baseUrl = requestURI.getScheme() + "://" + requestURI.getHost();
			
			webview.loadDataWithBaseURL(baseUrl, content, "text/html", "utf-8", null);
		} catch (URISyntaxException e) {
			// If the URL cannot be parsed, nothing is loaded and the WebView stays blank.
			e.printStackTrace();
		}
	}
    
	@Override
	public void adWhirlGeneric() {
		Log.d(LOG_TAG, "generic");
	}

	public void setCustomTitleBar() {
	    
	    if (customTitleSupported) {
	    	Log.i("Q100", "* * * Custom title bar is supported");
	    	// Applied after setContentView, and only when the earlier request for the custom title
	    	// feature succeeded.
	    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
	    }
	    else {
	    	Log.i("Q100", "* * * Custom title bar is NOT supported");
	    }
	}
	
}
