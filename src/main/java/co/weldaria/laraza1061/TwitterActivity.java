/*
 * Shows a mobile timeline page in one web view, keeping followed links inside the view, and makes
 * the back key step through that view's history before the activity handles it. onCreate also
 * builds an HTML page string around a widget script and logs it, while the view itself loads the
 * mobile page address.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adwhirl.AdWhirlLayout;

public class TwitterActivity extends Activity implements AdWhirlLayout.AdWhirlInterface
{
	String widgetPage;
	WebView wv;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter);
		wv = (WebView) findViewById(R.id.TwitterWebView);
		// Loads each followed link in this view and returns true, so pages pile up in its history
		// for onKeyDown.
		wv.setWebViewClient(new WebViewClient()
		{
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true); 
		
		// Concatenates the page: a script include, then a profile widget set up with rpp 10,
		// interval 6000, a 750 by 900 size, dark shell and tweet colours, and the listed feature
		// flags, rendered and started for one user.
		widgetPage = "<html><body>";
		widgetPage += "<script src=\"http://widgets.twimg.com/j/2/widget.js\"></script>";
		widgetPage += "<script>";
		widgetPage += "new TWTR.Widget({";
		widgetPage += "version: 2,";
		widgetPage += "type: 'profile',";
		widgetPage += "rpp: 10,";
		widgetPage += "interval: 6000,";
		widgetPage += "width: 750,";
		widgetPage += "height: 900,";
		widgetPage += "theme: {";
		widgetPage += "shell: {";
		widgetPage += "background: '#333333',";
		widgetPage += "color: '#ffffff'";
		widgetPage += "},";
		widgetPage += "tweets: {";
		widgetPage += "background: '#000000',";
		widgetPage += "color: '#ffffff',";
		widgetPage += "links: '#4aed05'";
		widgetPage += "}";
		widgetPage += "},";
		widgetPage += "features: {";
		widgetPage += "scrollbar: true,";
		widgetPage += "loop: false,";
		widgetPage += "live: false,";
		widgetPage += "hashtags: true,";
		widgetPage += "timestamp: true,";
		widgetPage += "avatars: false,";
		widgetPage += "behavior: 'all'";
		widgetPage += "}";
		widgetPage += "}).render().setUser('";
		widgetPage += "examplestationfm";
		widgetPage += "').start()";
		widgetPage += "</script>";
		widgetPage += "</body></html>";
		
		// Logs the whole built markup at info level under the label "URL".
		Log.i("ExampleRadio-Twitter", "URL: " + widgetPage);
		
		wv.loadUrl("http://mobile.twitter.com/ExampleRadioTown");
		
		try
		{
			Log.e("ExampleRadio", "- - - - - Ad added - - - - -");
		}
		catch (Exception e)
		{
			Log.e("ExampleRadio", "Unable to create AdWhirlLayout", e);
		}
	}
	
	/**
	 * Back first steps to the previous page while the view can go back; only when it can't, or for
	 * any other key, does the base class get the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rt = false;

		if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack())
		{
			wv.goBack();
			rt = true;
		} else 
			rt = super.onKeyDown(keyCode, event);

		return rt;
	}
	
	/**
	 * AdWhirl callback; it only writes a debug log line.
	 */
	public void adWhirlGeneric() {
        Log.d("ExampleRadio- TwitterWebView", "generic");
    }

}
