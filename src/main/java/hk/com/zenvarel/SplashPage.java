/*
 * Shows an advertising banner in a WebView, and 5000 ms after onCreate a Timer task opens Main and
 * finishes this activity. The banner is an HTML page built as a string. Its viewport width is the
 * screen width, and its link and image addresses carry the device id, the screen width and a
 * random number, all taken from rat.
 */
package hk.com.zenvarel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import hk.com.zenvarel.share.ResourceTaker;

import java.util.Timer;
import java.util.TimerTask;

public class SplashPage extends _AbstractCoverActivity {

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splashad);
		rat.LOGRT(getClass().getName(), "On create!");
		showBanner();
		// timer and task are field initializers, so they already exist when onCreate runs even
		// though they are declared below it.
		timer.schedule(task, 5000);
	}

	// Leaving the splash before the 5000 ms cancels the timer, so Main does not open.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		// Runs once, on the Timer's own thread rather than the UI thread.
		public void run() {
			Intent intent = new Intent();
			intent.setClass(SplashPage.this, Main.class);
			SplashPage.this.startActivity(intent);
			SplashPage.this.finish();
		}
	};

	private Handler SleepHandler = new Handler() {
		public void handleMessage(Message msg) {
			rat.LOGRT(getClass().getName(), "Now intent to Main.");
			Intent intent = new Intent();
			intent.setClass(SplashPage.this, Main.class);
			SplashPage.this.startActivity(intent);
			SplashPage.this.finish();
		}
	};

	private void setSleep() {
		Thread thread = new Thread() {

			public void run() {
				try {
					rat.LOGRT(getClass().getName(), "Now sleep for 5 seconds.");
					sleep(5000);
					SleepHandler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		thread.start();
	}

	private void showBanner() {
		String strScale = "1.0";
		// A width of exactly 240 gives 1.33 and any width above 320 gives 0.67. Every other width,
		// including exactly 320, keeps 1.0.
		if (rat.getScreenWidth() == 240)
			strScale = "1.33";
		else if (rat.getScreenWidth() > 320)
			strScale = "0.67";
		WebView wv = (WebView) findViewById(R.id.WebSplash);
		String strSplash = "<html><head>";
		strSplash += "<meta name=\"viewport\" content=\"width="
				+ rat.getScreenWidth() + "; initial-scale=" + strScale
				+ "; maximum-scale=" + 1.0 + ";minimum-scale=" + 1.0 + "\">";
		strSplash += "</head><body>";
		strSplash += "<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=zenvarel_android_popup&s="
				+ rat.getDeviceId()
				+ "\">"
				+ "<img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=zenvarel_android_popup&s="
				+ rat.getDeviceId()
				+ "&w="
				+ rat.getScreenWidth()
				+ "&rnd="
				+ rat.getRandNo() + "\" border=\"0\" /></a>";
		strSplash += "</body></html>";
		wv.loadData(strSplash, "text/html", "utf-8");
		if (ResourceTaker.ISDEBUG) {
			Log.i(getClass().getName(), "Splash link: " + strSplash);
		}
	}
}
