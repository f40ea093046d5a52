/*
 * Launches the app from its launcher intent against a StationServer serving stubs/content. It then
 * follows each activity the current screen starts, printing and capturing every screen, until
 * Host.nextStarted returns null.
 */
package hk.com.zenvarel;

import android.app.Activity;
import android.content.Intent;

import hk.com.Tools.Net.NetUtil;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StationServer;

/**
 * The README's run command: the station stand-in on 127.0.0.1 and the app from its launcher
 * activity, as Android would start it. Prints each screen reached with its texts and writes a
 * PNG of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		StationServer server = new StationServer(Paths.get("stubs/content"), 0);
		System.setProperty(NetUtil.SERVER_PROPERTY, server.url());
		System.out.println("Station stand-in at " + server.url());
		Host.prepare();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("hk.com.zenvarel");
		// Screen numbers prefix the names, so the printed list and the PNG files follow launch
		// order.
		for (int screen = 1; intent != null; screen++) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Host.start(cls, intent).get();
			Host.run(3000);
			String name = screen + "-" + cls.getSimpleName();
			// The PNG path is printed only when Host.screenshot reports that it wrote one.
			System.out.println("== Screen " + name + (Host.screenshot(activity, name) ? " (target/" + name + ".png)" : ""));
			for (String text : Host.texts(activity.getWindow().getDecorView())) System.out.println("   " + text);
			intent = Host.nextStarted(15);
		}
		server.stop();
	}
}
