package hk.com.zenvarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.ResourceTaker;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StationServer;

@RunWith(RobolectricTestRunner.class)
public class FinanceTabTest {
	/**
	 * The current activity of Main's local activity manager just after start, which is the Finance
	 * tab.
	 */
	private ActivityTab1 tab;
	private Gallery cats;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		// A stored id that the feed does not contain, so the first load's pruning can be checked.
		db.insertQueue("fn-0999", "Finance", "1", "no"); // gone from the feed
		db.close();
		Main main = Host.startMain();
		tab = (ActivityTab1) main.getLocalActivityManager().getCurrentActivity();
		// Gives the tab time to load its feeds before its views are looked up.
		Host.run(500);
		cats = (Gallery) tab.findViewById(R.id.GalleryCat);
		list = (ListView) tab.findViewById(R.id.ListTab);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** The usage-log item the tab queued last. */
	private static String lastLog() {
		android.content.SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
		// ACLogItemIndex is one past the last key written, so an index of 3 reads ACLogItem2. With
		// no index saved, the key is ACLogItem-1 and the result is empty.
		return sp.getString("ACLogItem" + (sp.getInt("ACLogItemIndex", 0) - 1), "");
	}

	private void back() throws InterruptedException {
		tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.run(300);
	}

	@Test
	public void newsListDetailReadMarksAndBack() throws Exception {
		assertEquals(14, cats.getCount());
		assertEquals("My Portfolio", ((TextView) cats.getAdapter().getView(0, null, cats)).getText());
		assertEquals("Daily Report", ((TextView) cats.getAdapter().getView(11, null, cats)).getText());
		assertEquals("Property Watch", ((TextView) cats.getAdapter().getView(12, null, cats)).getText());
		assertEquals(3, list.getAdapter().getCount());
		String banner = shadowOf((WebView) tab.findViewById(R.id.WebBanner)).getLastLoadData().data;
		// (?s) lets .* run across line breaks. The pattern needs the body's inline style, free of
		// quotes and angle brackets, followed at once by the banner's link.
		assertTrue(banner, banner.matches("(?s).*<body style=\"[^\"<]*\"><a href=.*"));
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		assertFalse("ids gone from the feed are pruned", db.checkIdExist("fn-0999"));

		Host.click(list, 1);
		assertEquals("Property developers slip after land sale", text(R.id.TxtDetailTitle));
		// Opening row 1 stores fn-1002 as read.
		assertEquals("yes", db.getNewsidStatus("fn-1002"));
		back();
		assertFalse(ResourceTaker.isDetail_finance);

		Host.click(cats, 2);
		Host.click(cats, 1); // the news list again, read marks from the database
		View row = list.getAdapter().getView(1, null, list);
		// Row 1, opened above, hides its unread marker; row 0, never opened, still shows it.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.ImgRead).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ImgRead).getVisibility());
		db.close();
	}

	@Test
	public void firstListWhoseIdsAreNotStoredYet() throws Exception {
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		// With every stored id removed, a fresh Main must insert the ids of the first list it
		// loads and show them all as unread.
		db.deleteAllRecord();
		db.close();
		Main again = Host.start(Main.class, new Intent()).get();
		ListView rows = (ListView) again.getLocalActivityManager().getCurrentActivity().findViewById(R.id.ListTab);
		// Waits until the list has an adapter and drawn rows, because the load finishes after
		// start returns.
		Station.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		assertEquals("stored now, unread", View.VISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.ImgRead).getVisibility());
	}

	@Test
	public void expertsForexAndWebPages() throws Exception {
		Host.click(cats, 6);
		// Category 6 asks for an expert through a dialog, and choice 1 leads to a list of one
		// item.
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choose).clickOnItem(1);
		Host.settle();
		assertEquals(1, list.getAdapter().getCount());
		Host.click(list, 0);
		assertEquals("Gold as insurance", text(R.id.TxtDetailTitle));
		back();

		// The last queued log item names the expert detail just closed, ending with its id.
		assertTrue(lastLog().endsWith("Finance_Expert_Detail_ex2-1"));
		Host.click(cats, 3);
		assertTrue(lastLog().endsWith("Finance_Forex_Index"));
		assertEquals("USD", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtCurrency)).getText());
		// Tapping the USD button makes the first row list HKD instead, and the button switches to
		// its on image.
		tab.findViewById(R.id.ImgUSD).performClick();
		Host.settle();
		assertEquals("HKD", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.TxtCurrency)).getText());
		assertEquals(R.drawable.forex_usd_on, shadowOf(((ImageView) tab.findViewById(R.id.ImgUSD)).getDrawable()).getCreatedFromResId());

		Host.click(cats, 8);
		assertTrue(lastLog().endsWith("Finance_top10_Index"));
		WebView web = (WebView) tab.findViewById(R.id.WebTab);
		assertEquals(View.VISIBLE, web.getVisibility());
		// Category 8 shows a web page in WebTab instead of the list.
		assertEquals("http://www.broadcaster.example/General/iPhone/toprank.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void serverCategoryAddonsImageAndShare() throws Exception {
		// Category 12, Property Watch, is a server category. Its first item carries one audio
		// add-on, a link and an image.
		Host.click(cats, 12);
		Host.click(list, 0);
		assertEquals("Flats in the new towns", text(R.id.TxtDetailTitle));
		LinearLayout plays = (LinearLayout) tab.findViewById(R.id.LinearPlay);
		assertEquals(1, plays.getChildCount());
		assertEquals("Listen to the interview", ((TextView) plays.getChildAt(0).findViewById(R.id.TxtCaption)).getText());
		plays.getChildAt(0).findViewById(R.id.ImgPlay).performClick();
		Host.run(300);
		assertTrue(StreamingManager.player.isPlaying());

		tab.findViewById(R.id.TxtDetailMore).performClick();
		assertEquals("http://www.station.example/story/pw-1", Host.nextStarted(2).getDataString());
		tab.findViewById(R.id.ImgDetailIcon).performClick();
		Intent image = Host.nextStarted(2);
		assertEquals(DetailImage.class.getName(), image.getComponent().getClassName());
		assertEquals("http://203.0.113.10/MobileAPI/images/cat_finance.png", image.getStringExtra("DETAIL"));

		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("http://www.station.example/s/pw-1", ResourceTaker.share_url);
		assertEquals("Property Watch", ResourceTaker.share_cat);
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		// Choice 1 in the share dialog starts a tweet intent whose text begins with the
		// form-encoded title followed by the start of the content.
		shadowOf(share).clickOnItem(1);
		assertTrue(Host.nextStarted(2).getDataString().startsWith("http://twitter.com/intent/tweet?text=Flats+in+the+new+towns+Prices"));
	}

	@Test
	public void serverCategoryItemsWithoutImageOrAddons() throws Exception {
		Host.click(cats, 13);
		Host.click(list, 0); // with a link and a share link
		back();
		Host.click(list, 2); // no image, no add-ons
		// An item with links was opened first. This one must not carry over that item's link or
		// share link.
		assertEquals("Angels meet on Friday", text(R.id.TxtDetailTitle));
		assertEquals("no other item's link", View.GONE, tab.findViewById(R.id.TxtDetailMore).getVisibility());
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("no other item's share link", "http://broadcaster.example", ResourceTaker.share_url);
		back();
		Host.click(list, 1); // an image and no add-ons: the page opens and its loading ends
		assertEquals("Seed money for a bakery chain", text(R.id.TxtDetailTitle));
		// isShown also requires every parent to be visible, so the icon is really on screen.
		assertTrue(tab.findViewById(R.id.ImgDetailIcon).isShown());
		assertEquals(View.GONE, tab.findViewById(R.id.LinearPlay).getVisibility());
	}

	@Test
	public void warrantWithoutImagesAndReportImageOnItsDetail() throws Exception {
		Host.click(list, 2); // the third news item, then a list of two
		back();
		Host.click(cats, 2);
		// With no detail open, Share takes the first row of the warrant list now shown, not the
		// news item opened before.
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("the list shown is shared", "Call warrants active on tech names", ResourceTaker.share_title);
		Host.click(list, 1); // w-2002 has an empty images container
		assertEquals("Put warrants on the index", text(R.id.TxtDetailTitle));
		back();

		// Category 10 lists reports. A report's image sits on its detail page and opens
		// DetailImage with its address.
		Host.click(cats, 10);
		Host.click(list, 0);
		assertEquals("Harbour Bank (0005)", text(R.id.TxtDetailTitle));
		View report = tab.findViewById(R.id.ImgReport);
		assertTrue("the report's image shows on its detail page", report.isShown());
		report.performClick();
		assertEquals("http://203.0.113.10/MobileAPI/images/report_1.png", Host.nextStarted(2).getStringExtra("DETAIL"));
		back();
		assertFalse("the report list is not covered", report.isShown());
	}

	@Test
	public void shareCutsLongContent() throws Exception {
		// Category 4's first item has content long enough to be cut; the cut text, trailing dots
		// included, is 103 characters long.
		Host.click(cats, 4);
		Host.click(list, 0);
		tab.onOptionsItemSelected(new RoboMenuItem(R.id.MnuShare));
		assertEquals("Why I still like dividend stocks", ResourceTaker.share_title);
		assertEquals(103, ResourceTaker.share_content.length());
		assertTrue(ResourceTaker.share_content.endsWith("..."));
		assertEquals("http://www.station.example/column/hc-3001", ResourceTaker.share_url);
	}

	@Test
	public void hsiColoursAndItsRefresh() throws Exception {
		TextView change = (TextView) tab.findViewById(R.id.TxtChange);
		assertEquals("-132.45", change.getText().toString());
		assertEquals(tab.getResources().getColor(R.color.red), change.getCurrentTextColor());

		// the index turns up: the next refresh shows it in green
		Path content = Files.createTempDirectory("hsi");
		// A temporary content root that serves only the index feed at the path the tab polls, now
		// with a positive change.
		Files.createDirectories(content.resolve("MobileAPI/104"));
		Files.writeString(content.resolve("MobileAPI/104/indexes.aspx"), "<items><item><DateTime>2026-12-15 11:31</DateTime><Value>19,700.00</Value><Change>+85.10</Change><PctChange>+0.43%</PctChange><Open>19,601.30</Open><High>19,702.00</High><Low>19,455.80</Low></item></items>");
		StationServer moved = new StationServer(content, 0);
		System.setProperty(NetUtil.SERVER_PROPERTY, moved.url());
		// Idling the main looper for 31 s of fake time is expected to pass the tab's refresh
		// interval, so the next refresh reads from the new server.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		// Waits for the refreshed change text before checking the value and the colour.
		Station.idleUntil(() -> "+85.10".equals(change.getText().toString()));
		assertEquals("19,700.00", text(R.id.TxtValue));
		assertEquals(tab.getResources().getColor(R.color.detail_green), change.getCurrentTextColor());
		moved.stop();
	}
}
