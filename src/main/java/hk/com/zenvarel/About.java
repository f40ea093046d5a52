/*
 * Shows an about page loaded from a bundled HTML asset into a WebView. It records the visit
 * through ResourceTaker's log tool, and opens a disclaimer dialog, also rendered from an asset
 * page, whenever the declaration text is tapped.
 */
package hk.com.zenvarel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import hk.com.zenvarel.share.ResourceTaker;

public class About extends _AbstractActivity{
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.about);
		
		WebView wv = (WebView)findViewById(R.id.WebAbout);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/aboutus.html");

		/* Action Logging */
		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [About]"); 
		// Records the visit under the key AboutUs; this runs on every creation of the activity,
		// including when Android recreates it after a configuration change.
		ResourceTaker.getLogTool().addLogItem("AboutUs");

		TextView TxtDeclare = (TextView) findViewById(R.id.TxtDeclare);
		TxtDeclare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog, with its own freshly loading WebView, is built on each tap rather
				// than kept and reused.
				AlertDialog alertDialog = getAlertDialog();
				alertDialog.show();

			}
		});
	}
	
	private AlertDialog getAlertDialog(){
		AlertDialog.Builder builder;
		AlertDialog alertDialog;
			
		LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the builder attaches this view to the dialog.
		View layout = layoutInflater.inflate(R.layout.disclaimer, null);
		
		WebView wv = (WebView)layout.findViewById(R.id.WebDisclaimer);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/disclaimer.html");
			
		builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		// The listener does nothing, so pressing the button only closes the dialog, as an
		// AlertDialog button does by default.
		builder.setPositiveButton(getString(R.string.enter), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		alertDialog = builder.create();

		return alertDialog;

	}


}
