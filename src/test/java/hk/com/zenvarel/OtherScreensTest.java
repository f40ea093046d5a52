/*
 * Tests the screens other than Main, each started on its own after Station.start: the about page
 * with its logged visit and disclaimer dialog, the timetable's channel and day galleries, the
 * gallery test screen, the older tab screen, and the React screen's delegate and orientation.
 * Views are read through their adapters or shadows rather than from drawn pixels. Waits go through
 * Station.idleUntil or Host's helpers while the answers come from the local server's content.
 */
package hk.com.zenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void aboutShowsItsPageLogsAndOpensTheDisclaimer() throws Exception {
		Station.start();
		About about = Host.start(About.class, new Intent()).get();
		// A WebView's page is checked through its shadow's last loaded URL, here a page from the
		// app's assets.
		assertEquals("file:///android_asset/aboutus.html", shadowOf((WebView) about.findViewById(R.id.WebAbout)).getLastLoadedUrl());
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
		// The newest log entry's key uses ACLogItemIndex minus one; with index 0 the key would end
		// in -1, the lookup would give an empty string and the endsWith would fail.
		assertTrue(sp.getString("ACLogItem" + (sp.getInt("ACLogItemIndex", 0) - 1), "").endsWith("app_metroapp_2_AboutUs"));

		about.findViewById(R.id.TxtDeclare).performClick();
		// After TxtDeclare is tapped, the disclaimer is the latest AlertDialog, and it holds its
		// own WebView.
		Dialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals("file:///android_asset/disclaimer.html", shadowOf((WebView) disclaimer.findViewById(R.id.WebDisclaimer)).getLastLoadedUrl());
	}

	@Test
	public void timetableDaysFromTodayWithChannelAndDayNavigation() throws Exception {
		Station.start();
		Timetable timetable = Host.start(Timetable.class, new Intent()).get();
		ListView list = (ListView) timetable.findViewById(R.id.ListTab);
		// The wait only requires an adapter to exist; the extra 300 ms lets the rows and the day
		// gallery fill.
		Station.idleUntil(() -> list.getAdapter() != null);
		Host.run(300);
		Gallery days = (Gallery) timetable.findViewById(R.id.GalleryCat2);
		assertEquals(7, days.getCount());
		String[] names = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes names.
		// The gallery starts at today and ends at the day before: on a Wednesday, today is 3 and
		// position 6 reads names[(3+6)%7], which is Tue.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		assertEquals(names[today], ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.TxtCat)).getText());
		assertEquals(names[(today + 6) % 7], ((TextView) days.getAdapter().getView(6, null, days).findViewById(R.id.TxtCat)).getText());
		// The first row's title comes from the first channel's program table for today.
		assertEquals("Morning Markets", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtTitle)).getText());

		Gallery channels = (Gallery) timetable.findViewById(R.id.GalleryCat);
		assertEquals(4, channels.getCount());
		// Host.click waits for the loading to end; the list then switches to the second channel's
		// table, and that channel's item shows the on image.
		View second = Host.click(channels, 1);
		Station.idleUntil(() -> "Wake Up Hits".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtTitle)).getText().toString()));
		assertEquals(R.drawable.channel2_on, shadowOf(((ImageView) second.findViewById(R.id.ImgStream)).getDrawable()).getCreatedFromResId());
		// Day position 2 reloads the list with that day's programs.
		Host.click(days, 2);
		Station.idleUntil(() -> "Weekend Oldies".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtTitle)).getText().toString()));

		// From here every program table file holds an empty items element, so the next day loads
		// no rows.
		stubs.StationServer empty = Station.serving("ProgramTable.aspx", "<items></items>");
		Host.click(days, 3); // a day with no programs
		// Laying the list out again brings its child count in line with the now empty adapter.
		list.layout(0, 0, list.getWidth(), list.getHeight());
		assertEquals("no rows of the last day", 0, list.getChildCount());
		empty.stop();
	}

	@Test
	public void galleryTestFillsSixGalleriesWithBanners() throws Exception {
		Station.start();
		GalleryTest screen = Host.start(GalleryTest.class, new Intent()).get();
		// All six galleries have to be visible and hold six banners each.
		for (int id : new int[] { R.id.GalleryCat1, R.id.GalleryCat2, R.id.GalleryCat3, R.id.GalleryCat4, R.id.GalleryCat5, R.id.GalleryCat6 }) {
			Gallery gallery = (Gallery) screen.findViewById(id);
			assertEquals(View.VISIBLE, gallery.getVisibility());
			assertEquals(6, gallery.getCount());
		}
		Gallery first = (Gallery) screen.findViewById(R.id.GalleryCat1);
		// Banner images load in the background, so the test waits for the first child's drawable
		// instead of checking it at once.
		Station.idleUntil(() -> first.getChildCount() > 0 && ((ImageView) first.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void olderTabScreenShowsChannelsPanelAndFiveTabs() throws Exception {
		Station.start();
		ActivityDetailNews1 screen = Host.start(ActivityDetailNews1.class, new Intent()).get();
		// The older tab screen shows three channels and five tabs, and its BtnSlide opens the
		// panel as on Main.
		assertEquals(3, ((Gallery) screen.findViewById(R.id.GalleryS1)).getCount());
		assertEquals(5, screen.getTabHost().getTabWidget().getTabCount());
		View panel = screen.findViewById(R.id.panel);
		screen.findViewById(R.id.BtnSlide).performClick();
		assertTrue(panel.isSelected());
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	@Test
	public void reactScreenShowsTheSplashBuildsItsDelegateAndSetsPortrait() throws Exception {
		MainActivity screen = Host.start(MainActivity.class, new Intent()).get();
		// Right after start, the latest dialog is showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// getReactActivityDelegate is not public to the test, so reflection reaches it; the
		// delegate it builds names the component and has Fabric turned off.
		Method delegate = com.facebook.react.ReactActivity.class.getDeclaredMethod("getReactActivityDelegate");
		delegate.setAccessible(true);
		ReactActivityDelegate built = (ReactActivityDelegate) delegate.invoke(screen);
		assertEquals("MetroMobileApp", built.getMainComponentName());
		assertEquals(false, ((DefaultReactActivityDelegate) built).isFabricEnabled());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
	}
}
