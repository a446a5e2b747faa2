/*
 * Contact screen whose handlers take a View so they fit the button-click signature. Calling asks
 * for confirmation in a dialog first. Email opens a chooser with a prefilled song-request message,
 * and the web button opens the station page in a browser. The text button sends an SMS
 * immediately, without any prompt.
 */
package co.weldaria.laraza1061;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;

public class ContactActivity extends Activity{
	
	private static final String LOG_TAG = "Laraza1061-ContactAcitivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
	}

	public void handleCallButton(View v) {
		
		Log.i(LOG_TAG," Handling Call button");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Llame Laraza 106.1?")
		       .setCancelable(false)
		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // ACTION_CALL places the call directly instead of opening the dialer, which
		        	   // needs the CALL_PHONE permission.
		        	   Intent ci = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100123"));
		        	   startActivity(ci);
		           }
		       })
		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                // cancel closes the dialog without starting the call.
		                dialog.cancel();
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	
	public void handleReqButton(View v) {
		Log.i(LOG_TAG," Handling Email button");

		Intent ei = new Intent(Intent.ACTION_SEND);
		
		ei.setType("plain/text");
		String[] email = {"info@station.example"};
		ei.putExtra(Intent.EXTRA_EMAIL, email);
		ei.putExtra(Intent.EXTRA_SUBJECT, "Cancion solicitud de aplicacion para el Android La Raza");
		ei.putExtra(Intent.EXTRA_TEXT, "Me gustaria pedir a la cancion...");
		// The chooser lets the user pick which app sends the prefilled message.
		startActivity(Intent.createChooser(ei, "Send email..."));
	}
	
	public void handleWebButton(View v) {
		Log.i(LOG_TAG," Handling Web button");

		Intent wi = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.station.example/charlotte"));
        startActivity(wi);
	}

	public void handleTxtButton(View v) {
		SmsManager sm = SmsManager.getDefault();
		// Both result intents are null, so send and delivery status are never reported back to the
		// activity.
		sm.sendTextMessage("55500", null, "Q100 Text Message", null, null);
	}
	
}
