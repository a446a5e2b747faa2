/*
 * Shows two social web pages, a profile feed and a mobile timeline, in a ViewFlipper, one at a
 * time. Two button handlers slide between them with paired translate animations, and the back key
 * walks the page history of whichever view is visible. The fbshown flag is the shared state that
 * ties these together: onCreate sets it true, only the two handlers change it, and onKeyDown reads
 * it to pick which web view gets the back press.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.adwhirl.AdWhirlLayout;

public class SocialActivity extends Activity implements AdWhirlLayout.AdWhirlInterface
{
	private static final String LOG_TAG = "ExampleStation-SocialActivity";
	String URL;
	ViewFlipper vf;
	WebView twv;
	boolean fbshown;
	WebView fbwv;
	
	/**
	 * Builds a slide that starts one full parent width to the right (+1.0) and ends in place
	 * (0.0), with no vertical movement, over 500 ms and speeding up as it goes; the other three
	 * builders mirror it, so paired in and out slides move both views the same way.
	 */
	Animation inFromRightAnimation() {
		 
		Animation inFromRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromRight.setDuration(500);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
		 
		}
		 
		/**
		 * Moves the outgoing view from its place to one parent width left, matching
		 * inFromRightAnimation.
		 */
		Animation outToLeftAnimation() {
		Animation outtoLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
		}
		 
		/**
		 * Brings the incoming view from one width left into place, paired with outToRightAnimation
		 * for the backward flip.
		 */
		Animation inFromLeftAnimation() {
		Animation inFromLeft = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		inFromLeft.setDuration(500);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
		}
		 
		Animation outToRightAnimation() {
		Animation outtoRight = new TranslateAnimation(
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
		Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
		);
		outtoRight.setDuration(500);
		outtoRight.setInterpolator(new AccelerateInterpolator());
		return outtoRight;
		}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.social);
		vf = (ViewFlipper) findViewById(R.id.SocialViewFlipper);
		fbwv = (WebView) findViewById(R.id.FBWebView);
		// The client loads every followed link inside this same view and returns true, so
		// navigation stays here and builds the history that onKeyDown steps back through.
		fbwv.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		fbwv.getSettings().setJavaScriptEnabled(true);
		fbwv.loadUrl("http://m.facebook.com/profile.php?id=1234567890&view=feed&filter=14&refid=0");
		
		// Twitter WebView
		twv = (WebView) findViewById(R.id.TwitterWebView);
		twv.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		twv.getSettings().setJavaScriptEnabled(true);
		twv.loadUrl("http://mobile.twitter.com/examplestationfm");
		
		// Must match the flipper's visible child; the handlers and onKeyDown trust it rather than
		// asking the flipper.
		fbshown = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rt = false;
		
		// Back steps through the history of the view that is shown, while it can go back. Only when
		// it can't does the activity handle the key.
		if(fbshown && keyCode == KeyEvent.KEYCODE_BACK && fbwv.canGoBack())
		{
			fbwv.goBack();
			rt = true;
		}
		else if(!fbshown && keyCode == KeyEvent.KEYCODE_BACK && twv.canGoBack())
		{
			twv.goBack();
			rt = true;
		} else 
			rt = super.onKeyDown(keyCode, event);

		return rt;
	}
	
	/**
	 * AdWhirl callback; it only logs.
	 */
	public void adWhirlGeneric() {
        Log.d(LOG_TAG, "generic");
    }

	
	/**
	 * Runs only when the timeline is shown, so repeated taps can't flip past the feed;
	 * showPrevious with left-to-right slides brings the feed back and sets the flag.
	 */
	public void handleFBButton(View v)
	{
		if(!fbshown)
		{
			vf.setInAnimation(inFromLeftAnimation());
	        vf.setOutAnimation(outToRightAnimation());
	        vf.showPrevious();
	        fbshown = true;
		}
	}
	
	/**
	 * Guarded by fbshown so it flips forward only from the feed; showNext with right-to-left
	 * slides shows the timeline and clears the flag.
	 */
	public void handleTButton(View v)
	{
		if(fbshown)
		{
			vf.setInAnimation(inFromRightAnimation());
	        vf.setOutAnimation(outToLeftAnimation());
	        vf.showNext();
	        fbshown = false;
		}
	}
}
