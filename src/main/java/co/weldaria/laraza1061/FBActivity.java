/*
 * Shows the station's mobile Facebook page in a WebView with JavaScript on, keeping link clicks
 * inside that view. The back key steps back through the WebView history before it leaves the
 * activity. onCreate also sets up the AdWhirl ad layout, capping its size at a banner scaled to
 * the screen density. Any failure in that ad setup is logged and the page still shows.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

public class FBActivity extends Activity implements AdWhirlLayout.AdWhirlInterface {

	String URL;
	WebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fb);
		
		wv = (WebView)findViewById(R.id.FBWebView);
		wv.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            // Loading the URL in the same view and returning true keeps navigation inside
		            // the WebView instead of opening a browser.
		            view.loadUrl(url);
		            return true;
		        }
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("http://m.facebook.com/examplestation");
		
	      try { 
	        	AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5); // Expire cached Adwhirl data in 5 minutes
	        	
	            final AdWhirlLayout adWhirlLayout = (AdWhirlLayout) findViewById(R.id.FBVadwhirl_ad);
	            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	            
	            AdWhirlTargeting.setTestMode(false);
	            
	            // Base banner size in density-independent units, converted to pixels below.
	            int originalWidth = 320;
	            int originalHeight = 52;
	            
	            // Determine the device's screen density in terms of pixels per inch.
	            DisplayMetrics metrics = getResources().getDisplayMetrics();
	            float density = metrics.density;

	            // Calculate the actual ad size in pixels based on the device's screen density.
	            originalWidth = (int)(originalWidth * density);
	            originalHeight = (int)(originalHeight * density);
	            
	            // Registers this activity as the AdWhirl callback, so adWhirlGeneric is invoked on
	            // it.
	            adWhirlLayout.setAdWhirlInterface(this);
	            
	            adWhirlLayout.setMaxWidth(originalWidth);
	            adWhirlLayout.setMaxHeight(originalHeight);
	            
	            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	     
	            LinearLayout ll = (LinearLayout)findViewById(R.id.FBLayout);
	            ll.setGravity(Gravity.CENTER_HORIZONTAL);
	            ll.invalidate();

	            Log.e("Q100", "- - - - - Ad added - - - - -");
	        } catch(Exception e) {
	            Log.e("Q100", "Unable to create AdWhirlLayout", e);
	        }
	      

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back first steps through the WebView history and only falls through to the default
	    // behavior when there is no page left to return to.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
	    	wv.goBack();
	        return true;
	    }

	    return super.onKeyDown(keyCode, event);
	}
	

	
	@Override
	public void adWhirlGeneric() {
		Log.d("Q100- FBWebView", "generic");
	}
	
}
