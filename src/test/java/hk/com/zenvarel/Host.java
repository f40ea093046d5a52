/*
 * Drives Robolectric the way the Android host would for the app's UI tests. prepare registers the
 * push service's binder and makes every media source known; start runs an activity through its
 * start-up; startMain chains these with Station.start to open Main as the start flow does. The
 * waiting helpers (run, settle, nextStarted) idle the main looper in real time with short sleeps,
 * because the app's loads answer from background threads and reach the UI only when the looper is
 * idled. text, texts and headline read what the screen shows, and screenshot renders the decor
 * view to a PNG file.
 */
package hk.com.zenvarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.zenvarel.xmpp.ZenvaRelPushService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

/**
 * The host's part, as Android would do it: Robolectric's media player knows every stream, the
 * push service is created for whoever binds it, and activities start from the intents the app
 * sends. It does none of the app's work.
 */
public class Host {

	public static void prepare() {
		// Every data source gets a 60000 ms duration and no preparation delay, so any stream the
		// app sets can be prepared and played without a media entry registered for it.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new MediaInfo(60000, 0));
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, ZenvaRelPushService.class);
		// A bindService call for ZenvaRelPushService then connects to the binder of a service
		// instance built and created here; without this, the app's bind would find no service to
		// connect to.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZenvaRelPushService.class),
				Robolectric.buildService(ZenvaRelPushService.class, bind).create().get().onBind(bind));
	}

	/** Starts the activity an intent names, through its whole start-up. */
	public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** With the stand-in up, Cover's start flow to its end, then Main, as the app opens it. */
	public static Main startMain() throws Exception {
		// Station.start has to come first, because it sets the server address that Cover's feeds
		// read and resets the shared ResourceTaker.
		Station.start();
		prepare();
		start(Cover.class, new Intent());
		// Cover starts SplashPage only after its feeds have loaded, which the 15 s wait covers;
		// SplashPage itself is not run, and Main is started directly with an empty intent.
		Intent splash = nextStarted(15);
		if (splash == null || !splash.getComponent().getClassName().equals(SplashPage.class.getName())) throw new AssertionError("no SplashPage: " + splash);
		Main main = start(Main.class, new Intent()).get();
		// Gives Main's first loads 300 ms of looper time to post their results before the test
		// reads the screen.
		run(300);
		return main;
	}

	/** Shows Main's tab index as a tap on its indicator does; the tab's activity once its list is in. */
	public static Activity tab(Main main, int index) throws InterruptedException {
		// Clicking the indicator goes through the TabHost's own click handling, and the shown tab
		// activity is then read from the LocalActivityManager.
		main.getTabHost().getTabWidget().getChildTabViewAt(index).performClick();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		android.widget.ListView list = (android.widget.ListView) tab.findViewById(R.id.ListTab);
		// The tab must have a ListTab list; the wait ends once its adapter holds at least one row.
		Station.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		run(300);
		return tab;
	}

	/** The headline bar's text, once the tab shows it. */
	public static String headline(Activity tab) throws InterruptedException {
		Station.idleUntil(() -> tab.findViewById(R.id.RelativeHeadline).getVisibility() == View.VISIBLE);
		return text(tab, R.id.TxtHeadline);
	}

	/** The text of a TextView. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Clicks item position of an adapter view (a gallery or a list) as a tap would, then lets it load. */
	public static View click(android.widget.AdapterView<?> view, int position) throws InterruptedException {
		Station.idleUntil(() -> view.getChildCount() > 0); // shown and laid out, as a user sees it
		// getView with a null convertView builds a new item view, and performItemClick gets it
		// with the position as both position and id.
		View item = view.getAdapter().getView(position, null, view);
		view.performItemClick(item, position, position);
		settle();
		return item;
	}

	/** Lets what a tap started finish: no loading dialog left showing. */
	public static void settle() throws InterruptedException {
		run(100);
		// Ends when the latest dialog is not a ProgressDialog or is no longer showing;
		// Station.idleUntil fails the test if that takes more than ten seconds.
		Station.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		run(200);
	}

	/** The next activity the app started, waiting up to seconds for it. */
	public static Intent nextStarted(int seconds) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// The 1000L makes the product a long.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (System.currentTimeMillis() < end) {
			// Idling first runs any startActivity the looper holds; getNextStartedActivity then
			// takes one intent off the shadow application's queue, so a later call sees the next
			// one.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(20);
		}
		// null means nothing was started in time, which StartTest checks after Cover is cancelled.
		return null;
	}

	/** Runs the UI thread for the given time, so background loads can answer. */
	public static void run(int millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// The real sleep between idles lets background threads post their answers; with 20 ms
			// steps, run(300) idles about 15 times.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The texts of the shown TextViews under view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view skips its whole subtree, so texts under an invisible parent are
		// left out even when they are visible themselves.
		if (view.getVisibility() != View.VISIBLE) return;
		// TextViews with empty text add nothing, and any TextView subclass, Button included,
		// counts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** Draws the activity's window into target/NAME.png; false where the machine cannot draw. */
	public static boolean screenshot(Activity activity, String name) {
		try {
			View root = activity.getWindow().getDecorView();
			android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			// The decor view is measured and laid out at the display size first, so that draw has
			// sized views to paint.
			root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, dm.widthPixels, dm.heightPixels);
			Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Writes into the target folder of the working directory; if that folder is missing,
			// the open throws and the method returns false.
			try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Throwable e) {
			// Any Throwable, including a drawing error on the test machine, becomes false rather
			// than a test failure.
			return false;
		}
	}
}
