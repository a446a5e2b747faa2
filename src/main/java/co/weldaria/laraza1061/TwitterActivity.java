package co.weldaria.laraza1061;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adwhirl.AdWhirlLayout;

/**
 * Shows a Twitter profile page in one WebView.
 */
public class TwitterActivity extends Activity implements AdWhirlLayout.AdWhirlInterface
{
	String URL;
	WebView wv;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter);
		wv = (WebView) findViewById(R.id.TwitterWebView);
		wv.setWebViewClient(new WebViewClient()
		{
			// Returning true after loading here keeps navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}
		});
		wv.getSettings().setJavaScriptEnabled(true); 
		
		// HTML page that embeds the widget script. The handle sits between setUser(' and '), so it
		// must not contain a single quote.
		URL = "<html><body>";
		URL += "<script src=\"http://widgets.twimg.com/j/2/widget.js\"></script>";
		URL += "<script>";
		URL += "new TWTR.Widget({";
		URL += "version: 2,";
		URL += "type: 'profile',";
		URL += "rpp: 10,";
		URL += "interval: 6000,";
		URL += "width: 750,";
		URL += "height: 900,";
		URL += "theme: {";
		URL += "shell: {";
		URL += "background: '#333333',";
		URL += "color: '#ffffff'";
		URL += "},";
		URL += "tweets: {";
		URL += "background: '#000000',";
		URL += "color: '#ffffff',";
		URL += "links: '#4aed05'";
		URL += "}";
		URL += "},";
		URL += "features: {";
		URL += "scrollbar: true,";
		URL += "loop: false,";
		URL += "live: false,";
		URL += "hashtags: true,";
		URL += "timestamp: true,";
		URL += "avatars: false,";
		URL += "behavior: 'all'";
		URL += "}";
		URL += "}).render().setUser('";
		URL += "examplestationfm";
		URL += "').start()";
		URL += "</script>";
		URL += "</body></html>";
		
		Log.i("ExampleRadio-Twitter", "URL: " + URL);
		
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
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean rt = false;

		// Back goes through the page history first. With no history left, the default handling
		// applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack())
		{
			wv.goBack();
			rt = true;
		} else 
			rt = super.onKeyDown(keyCode, event);

		return rt;
	}
	
	/**
	 * AdWhirl callback; it only logs.
	 */
	public void adWhirlGeneric() {
        Log.d("ExampleRadio- TwitterWebView", "generic");
    }

}
