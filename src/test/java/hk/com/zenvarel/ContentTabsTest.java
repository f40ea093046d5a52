package hk.com.zenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.ResourceTaker;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The four content tabs after Finance: News, Music, Travel and Health, from Main. */
@RunWith(RobolectricTestRunner.class)
public class ContentTabsTest {
	/**
	 * A new Main from Host.startMain before every test. Each tab is opened from it by index.
	 */
	private Main main;

	@Before
	public void setUp() throws Exception {
		main = Host.startMain();
	}

	@Test
	public void newsHeadlineCategoriesDetailReadMarkAndShare() throws Exception {
		// Index 1 is the News tab, and opening it also records it as ResourceTaker.currentTab.
		ActivityTab2 tab = (ActivityTab2) Host.tab(main, 1);
		assertEquals(1, ResourceTaker.currentTab);
		assertEquals("Typhoon signal No. 3 expected this evening", Host.headline(tab));
		tab.findViewById(R.id.RelativeHeadline).performClick();
		// The headline row opens its link as the data of a started intent rather than inside the
		// tab.
		assertEquals("http://www.station.example/headline/news", Host.nextStarted(2).getDataString());

		Gallery cats = (Gallery) tab.findViewById(R.id.GalleryCat);
		assertEquals(5, cats.getCount());
		assertEquals("International", ((TextView) cats.getAdapter().getView(2, null, cats)).getText());
		assertEquals("Sports", ((TextView) cats.getAdapter().getView(4, null, cats)).getText());
		ListView list = (ListView) tab.findViewById(R.id.ListTab);
		Host.click(cats, 2);
		assertEquals(2, list.getAdapter().getCount());
		Host.click(list, 1);
		assertEquals("Central banks hold rates", Host.text(tab, R.id.TxtDetailTitle));
		((SeekBar) tab.findViewById(R.id.seekBar1)).setProgress(8);
		// Progress 8 on the size bar, set just above, must give detail text of size 20, within
		// 0.5.
		assertEquals(20f, ((TextView) tab.findViewById(R.id.TxtDetailContent)).getTextSize(), 0.5f);
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		// Opening a detail stores its id as read, with status "yes".
		assertEquals("yes", db.getNewsidStatus("in-2"));
		db.close();
		// With a detail open, Share takes that item's link and the name of its category.
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("http://www.station.example/news/in-2", ResourceTaker.share_url);
		assertEquals("International", ResourceTaker.share_cat);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ResourceTaker.isDetail_news);
		Host.click(cats, 4); // one item: the share menu takes it, not the one opened in the last list
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("Local side wins the cup", ResourceTaker.share_title);

		Host.click(cats, 3); // a server category
		Host.click(list, 0);
		assertEquals("A phone that folds twice", Host.text(tab, R.id.TxtDetailTitle));
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("no single link: the station's address", "http://www.broadcaster.example", ResourceTaker.share_url);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		// a category the server answers with an empty list
		stubs.StationServer empty = Station.serving("CategoryContent.aspx", "<items></items>");
		Host.click(cats, 4); // its loading ends
		// The one-off server answers the category with no items, so the list is empty and Share
		// falls back to the station address.
		assertEquals(0, list.getAdapter().getCount());
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("http://www.broadcaster.example", ResourceTaker.share_url);
		empty.stop();
	}

	@Test
	public void musicChartsNewSongsServerCategoriesPlayAndShare() throws Exception {
		// Index 2 is Music. On opening, its list shows five chart rows for the week named in
		// TxtWeek.
		ActivityTab3 tab = (ActivityTab3) Host.tab(main, 2);
		assertEquals("Vote for this year's song of the year", Host.headline(tab));
		assertEquals("(Week 50)", Host.text(tab, R.id.TxtWeek));
		ListView list = (ListView) tab.findViewById(R.id.ListTab);
		assertEquals(5, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Harbour Lights", ((TextView) first.findViewById(R.id.TxtTitle)).getText());
		tab.findViewById(R.id.ImgDate).performClick();
		assertEquals("http://www.station.example/chart/local", Host.nextStarted(2).getDataString());

		// Play sets the song's stream on the shared StreamingManager.player. Host.run gives the
		// player time to start before isPlaying is checked.
		first.findViewById(R.id.ImgPlay).performClick();
		Host.run(300);
		assertTrue(StreamingManager.player.isPlaying());
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://203.0.113.10/songs/local-1.mp3"),
				org.robolectric.Shadows.shadowOf(StreamingManager.player).getDataSource());
		org.robolectric.Shadows.shadowOf(StreamingManager.player).invokeCompletionListener(); // the song ends by itself
		first.findViewById(R.id.ImgPlay).performClick(); // and starts again
		Host.run(300);
		assertTrue(StreamingManager.player.isPlaying());
		// After a song ends by itself, the row's button must still toggle: playing again shows the
		// stop icon, and a further click stops it.
		assertEquals(R.drawable.btn_stop, org.robolectric.Shadows.shadowOf(((ImageView) first.findViewById(R.id.ImgPlay)).getDrawable()).getCreatedFromResId());
		first.findViewById(R.id.ImgPlay).performClick();
		Host.run(300);
		assertFalse(StreamingManager.player.isPlaying());

		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("Week 50 chart", ResourceTaker.share_title);
		// Share content joins only the first three of the five rows, each as number, dot, title,
		// dash, artist, separated by spaces. The link is the first song's.
		assertEquals("1.Harbour Lights-Ivy Ho 2.Last Ferry Home-The Tramlines 3.Neon Rain-Kenny Lam", ResourceTaker.share_content);
		assertEquals("http://www.station.example/song/local-1", ResourceTaker.share_url);

		Gallery cats = (Gallery) tab.findViewById(R.id.GalleryCat);
		assertEquals(7, cats.getCount());
		Host.click(cats, 1);
		assertEquals("Last Ferry Home", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtTitle)).getText());
		Host.click(cats, 4);
		assertEquals("First Light", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtTitle)).getText());
		Host.click(cats, 5); // a server category lists its own items, as the song lists do
		assertEquals(3, list.getAdapter().getCount());
		View session = list.getAdapter().getView(2, null, list);
		assertEquals("Night Market", ((TextView) session.findViewById(R.id.TxtTitle)).getText());
		// Server-category rows reuse the song row layout, with the artist in TxtDate and the icon
		// address kept as the ImageView's tag.
		assertEquals("Blue Junk", ((TextView) session.findViewById(R.id.TxtDate)).getText());
		assertEquals("http://203.0.113.10/MobileAPI/images/cat_music.png", session.findViewById(R.id.Imgicon).getTag());
		session.findViewById(R.id.ImgPlay).performClick();
		Host.run(300);
		// Playing a server item streams that item's own audio address.
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource("http://203.0.113.10/audio/live-3.mp3"),
				org.robolectric.Shadows.shadowOf(StreamingManager.player).getDataSource());
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		// This category's share lists its first three items in the same numbered chart format.
		assertEquals("1.Last Ferry Home (live)-The Tramlines 2.Harbour Lights (acoustic)-Ivy Ho 3.Night Market-Blue Junk", ResourceTaker.share_content);
		assertEquals("http://www.station.example/story/live-1", ResourceTaker.share_url);
		Host.click(cats, 6); // two songs, the first with its stream only
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("1.Rain on the Peak-Kenny Lam 2.Star Ferry-Ana Cheung", ResourceTaker.share_content);
		assertEquals("no link to share", null, ResourceTaker.share_url);
	}

	@Test
	public void headlineFeedsWithNoItemsShowNoHeadline() throws Exception {
		// Music (2) and Health (4) are both opened while the empty Headline.aspx feed is served.
		// Each must remove its headline row with GONE, not merely blank it.
		stubs.StationServer station = Station.serving("Headline.aspx", "<items></items>");
		for (int index : new int[] {2, 4}) { // Music and Health
			Activity tab = Host.tab(main, index);
			assertEquals(View.GONE, tab.findViewById(R.id.RelativeHeadline).getVisibility());
		}
		station.stop();
	}

	@Test
	public void rowsSharingOneImageAddressAllShowIt() throws Exception {
		byte[] png = Files.readAllBytes(Paths.get("stubs/content/MobileAPI/images/cat_music.png"));
		CountDownLatch asked = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/", ex -> { // half the picture, then the rest a second later
			// The full length is declared up front, so the response is not complete until both
			// halves have been sent.
			ex.sendResponseHeaders(200, png.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(png, 0, png.length / 2);
				os.flush();
				asked.countDown();
				Thread.sleep(1000);
				os.write(png, png.length / 2, png.length - png.length / 2);
			} catch (InterruptedException e) { }
		});
		// With no executor set, HttpServer runs handlers one at a time on its dispatcher thread.
		// The cached pool lets a second request be served while the first is still sleeping.
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.start();
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:" + slow.getAddress().getPort());
		// The address names another host. The test relies on the request reaching the slow server
		// through the property set above.
		String url = "http://203.0.113.10/MobileAPI/images/shared.png";
		ImageLoader loader = new ImageLoader(main, true);
		List<ImageView> rows = new ArrayList<ImageView>();
		for (int i = 0; i < 4; i++) {
			rows.add(new ImageView(main));
			// All four views carry the same tag and are asked for the same address.
			rows.get(i).setTag(url);
		}
		loader.DisplayImage(url, main, rows.get(0));
		assertTrue(asked.await(10, TimeUnit.SECONDS));
		Thread.sleep(200); // the first row's download is half done
		// Three more requests for the same address arrive while the first download is midway. All
		// four views must still end up with the image.
		for (int i = 1; i < rows.size(); i++) loader.DisplayImage(url, main, rows.get(i));
		Station.idleUntil(() -> rows.stream().allMatch(row -> row.getDrawable() != null));
		slow.stop(0);
	}

	@Test
	public void travelCategoriesListDetailGalleryMoreAndShare() throws Exception {
		ActivityTab4 tab = (ActivityTab4) Host.tab(main, 3);
		assertEquals("Cheap ferry fares to the outlying islands this winter", Host.headline(tab));
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare)); // before any detail: the first item
		assertEquals("Two days on Lantau", ResourceTaker.share_title);
		assertEquals("http://www.station.example", ResourceTaker.share_url);
		Gallery cats = (Gallery) tab.findViewById(R.id.GalleryCat);
		assertEquals(3, cats.getCount());
		// At the first of three categories, only the left arrow is hidden. Selecting the last,
		// index 2, hides the right arrow and shows the left.
		assertEquals(View.GONE, tab.findViewById(R.id.turn_left_button).getVisibility());
		cats.setSelection(2);
		Host.run(300);
		assertEquals(View.GONE, tab.findViewById(R.id.turn_right_button).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.turn_left_button).getVisibility());

		ListView list = (ListView) tab.findViewById(R.id.ListTab);
		View row = list.getAdapter().getView(0, null, list);
		// The row shows a shortened description ending in " ...", not the full text.
		assertEquals("Temples, beaches and a ...", ((TextView) row.findViewById(R.id.TxtDesc)).getText());
		// The icon's address is stored as its tag.
		assertEquals("http://203.0.113.10/MobileAPI/images/cat_travel.png", row.findViewById(R.id.ImgIcon).getTag());
		Host.click(list, 0);
		assertEquals("Two days on Lantau", Host.text(tab, R.id.TxtDetailTitle));
		Gallery pictures = (Gallery) tab.findViewById(R.id.GalleryImage);
		assertEquals(View.VISIBLE, pictures.getVisibility());
		// The detail has a picture gallery of two images. Clicking one starts DetailImage with
		// that picture's address in the DETAIL extra.
		assertEquals(2, pictures.getCount());
		Host.click(pictures, 1);
		Intent image = Host.nextStarted(2);
		assertEquals(DetailImage.class.getName(), image.getComponent().getClassName());
		assertEquals("http://203.0.113.10/MobileAPI/images/report_1.png", image.getStringExtra("DETAIL"));
		// More opens the item's story page, while Share below uses the item's separate short link.
		tab.findViewById(R.id.TxtDetailMore).performClick();
		assertEquals("http://www.station.example/story/wt-1", Host.nextStarted(2).getDataString());

		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("http://www.station.example/s/wt-1", ResourceTaker.share_url);
		assertEquals("Weekend Trips", ResourceTaker.share_cat);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ResourceTaker.isDetail_travel);
		// Opening and closing another row leaves a last-opened item, which the single-item share
		// below must ignore.
		Host.click(list, 1);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.click(cats, 1); // one item: shared, not the one opened in the last list
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("Noodle trail in Sham Shui Po", ResourceTaker.share_title);
		assertEquals("http://www.station.example", ResourceTaker.share_url);
	}

	@Test
	public void healthListReadMarksDetailPlayAndShare() throws Exception {
		// Index 4 is Health. Category 1's first row starts unread, so its read marker is visible.
		ActivityTab5 tab = (ActivityTab5) Host.tab(main, 4);
		assertEquals("Flu season: vaccines now free for over-65s", Host.headline(tab));
		Gallery cats = (Gallery) tab.findViewById(R.id.GalleryCat);
		ListView list = (ListView) tab.findViewById(R.id.ListTab);
		Host.click(cats, 1);
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ImgRead).getVisibility());
		Host.click(list, 0);
		assertEquals("Less salt, same taste", Host.text(tab, R.id.TxtDetailTitle));
		// This item has images, so the detail icon shows. Opening it also marks di-1 as read in
		// the database.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ImgDetailIcon).getVisibility());
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("yes", db.getNewsidStatus("di-1"));
		db.close();

		// The item's single add-on is built as one row in LinearPlay, and its play button starts
		// the shared player.
		LinearLayout plays = (LinearLayout) tab.findViewById(R.id.LinearPlay);
		assertEquals(1, plays.getChildCount());
		plays.getChildAt(0).findViewById(R.id.ImgPlay).performClick();
		Host.run(300);
		assertTrue(StreamingManager.player.isPlaying());

		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("http://www.station.example/s/di-1", ResourceTaker.share_url);
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ResourceTaker.isDetail_health);
		Host.click(cats, 1); // reloaded: the opened item stays read
		// The marker on row 0 is now hidden, following the status stored when that row was opened.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ImgRead).getVisibility());
		Host.click(list, 2); // no images, no add-ons: the page opens and its loading ends
		assertEquals("Stairs count as exercise", Host.text(tab, R.id.TxtDetailTitle));
		assertEquals(View.GONE, tab.findViewById(R.id.ImgDetailIcon).getVisibility());
		// An item with neither images nor add-ons sets both the icon and the add-on area to GONE.
		assertEquals(View.GONE, tab.findViewById(R.id.LinearPlay).getVisibility());
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.click(list, 0); // its row was built before the last one, which had no images
		// The icon shows again, so hiding it for the previous item did not stay on the shared
		// detail view.
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ImgDetailIcon).getVisibility());
	}
}
