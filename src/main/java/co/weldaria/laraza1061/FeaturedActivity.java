/*
 * Shows the station's featured mobile page in a WebView with JavaScript on. Links load in the same
 * view, and the back key walks the page history before it leaves the activity.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adwhirl.AdWhirlLayout;

public class FeaturedActivity extends Activity implements AdWhirlLayout.AdWhirlInterface{
			
	private static final String LOG_TAG = "Laraza1061-FeaturedActivity";
	WebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured);
		wv = (WebView)findViewById(R.id.FWebView);
	
		wv.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            // Returning true after loadUrl keeps the clicked link inside this WebView.
		            view.loadUrl(url);
		            return true;
		        }
		});
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("http://station.example/charlotte/app");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back only goes to the default behavior once the WebView has no earlier page.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
	    	wv.goBack();
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void adWhirlGeneric() {
		Log.d(LOG_TAG, "generic");
	}
	
}
