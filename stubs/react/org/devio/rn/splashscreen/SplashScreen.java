package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * Stand-in for react-native-splash-screen's SplashScreen: a full-screen dialog with the app's
 * name, shown over the activity until the JavaScript side would hide it.
 */
public class SplashScreen {

	public static void show(Activity activity) {
		Dialog splash = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		TextView name = new TextView(activity);
		name.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		name.setGravity(android.view.Gravity.CENTER);
		splash.setContentView(name);
		splash.setCancelable(false);
		// The dialog isn't kept anywhere and there is no hide, so it stays up; the library keeps
		// it for SplashScreen.hide.
		splash.show();
	}
}
