/*
 * Tests the data takers against the local server, which is set up fresh for each test. Covered are
 * CommonTaker's tag rules on a stream feed, a refused request, the URL each ResourceTaker factory
 * builds, the parsing done by the category, sub-category and news takers, and whether ImageUtil
 * closes its files. Asynchronous answers are collected through Station.Answer, which idles the
 * main looper until the taker calls back.
 */
package hk.com.zenvarel.taker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hk.com.EldeTec.ImageUtil;
import hk.com.zenvarel.Station;
import hk.com.zenvarel.Station.Answer;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.bean.FinanceCatItem;
import hk.com.zenvarel.bean.FinanceSubCatItem;
import hk.com.zenvarel.bean.NewsItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakerTest {
	private ResourceTaker rat;

	@Before
	public void setUp() throws Exception {
		rat = Station.start();
	}

	/**
	 * Builds mutable ArrayLists, since the takers take ArrayList and not List.
	 */
	private static ArrayList<String> names(String... names) {
		return new ArrayList<String>(Arrays.asList(names));
	}

	private static ArrayList<Integer> types(Integer... types) {
		return new ArrayList<Integer>(Arrays.asList(types));
	}

	@Test
	public void streamFeedGivesChildParentDuplicateAndAttributeTags() throws Exception {
		// names and types pair by position. The assertions show that title yields one value, image
		// yields a list of values, addon yields one item per occurrence, addon,caption yields that
		// attribute of each addon, and missing yields no entry.
		CommonTaker taker = rat.getAudioStreamCommonTaker(0,
				names("title", "image", "addon", "addon,caption", "missing"),
				types(CommonItem.TYPE_CHILD, CommonItem.TYPE_PARENT, CommonItem.TYPE_DUPLICATE, CommonItem.TYPE_DUPLICATE_ATTRIBUTE, CommonItem.TYPE_CHILD), true);
		Answer<ArrayList<CommonItem>> answer = new Answer<ArrayList<CommonItem>>();
		// getData returns true when it has started a request.
		assertTrue("a request is under way", taker.getData(answer));

		ArrayList<CommonItem> items = answer.await();
		assertEquals(2, items.size());
		CommonItem first = items.get(0);
		assertEquals("Extra channels", first.dataHash.get("title"));
		assertEquals(Arrays.asList("http://203.0.113.10/MobileAPI/images/audio_1.png", "http://203.0.113.10/MobileAPI/images/audio_2.png"), first.dataHash.get("image"));
		ArrayList<CommonItem> addons = (ArrayList<CommonItem>) first.dataHash.get("addon");
		ArrayList<CommonItem> captions = (ArrayList<CommonItem>) first.dataHash.get("addon,caption");
		// There are three addon items, and the third holds the second audio stream; each caption
		// item is read from the matching addon's attribute.
		assertEquals(3, addons.size());
		assertEquals("rtsp://203.0.113.10/live/audio_2.stream", addons.get(2).dataHash.get("addon"));
		assertEquals("iphone", captions.get(1).dataHash.get("caption"));
		assertFalse("an absent tag leaves no entry", first.dataHash.containsKey("missing"));
		// Once the answer has arrived, getCurrentData gives the same list.
		assertEquals(items, taker.getCurrentData());
	}

	@Test
	public void refusedRequestAnswersOnFail() throws Exception {
		// A taker built directly and pointed at a feed the server does not have; the failure
		// reaches onFail as an IOException, and no data arrives.
		CommonTaker taker = new CommonTaker(rat, ResourceTaker.DATACACHEPATH, names("title"), types(CommonItem.TYPE_CHILD), "missing");
		taker.setHTTPUrl(ResourceTaker.HTTPAPI_DOMAIN + "Metro/NoSuchFeed.aspx");
		Answer<ArrayList<CommonItem>> answer = new Answer<ArrayList<CommonItem>>();
		taker.getData(answer);
		Station.idleUntil(answer::done);
		assertTrue(answer.error instanceof IOException);
		assertNull(answer.data);
	}

	@Test
	public void resourceTakerBuildsEachAddress() {
		ArrayList<String> n = names("title");
		ArrayList<Integer> t = types(CommonItem.TYPE_CHILD);
		String d = ResourceTaker.HTTPAPI_DOMAIN;
		// The factory arguments choose the path and query. For example, getCommonTaker(2, ...)
		// gives the Music category, getSongChartByCatTaker(2, 3, ...) gives cat=4, and
		// getProgramByCat with 4 as its second argument gives no URL at all.
		assertEquals(d + "Metro/Category.aspx?type=Music", rat.getCommonTaker(2, n, t).getHTTPUrl());
		assertEquals(d + "104/Forex.aspx", rat.getSubcateCommonTaker(0, 3, n, t, true).getHTTPUrl());
		assertEquals(d + "104/Forex.aspx?cat=usd", rat.getForexByCat(0, 3, n, t, "usd", true).getHTTPUrl());
		assertEquals(d + "104/Expert.aspx", rat.getExpertNameByCat(0, 6, n, t, true).getHTTPUrl());
		assertEquals(ResourceTaker.HTTPAPI_EXPERT + "?expertId=7", rat.getExpertByCat(0, 6, n, t, "7", true).getHTTPUrl());
		assertEquals(ResourceTaker.HTTPAPI_HEADLINE + "?cat=2", rat.getHeadlineCommonTaker(2, n, t, true).getHTTPUrl());
		assertEquals(ResourceTaker.HTTPAPI_NEWS + "?cat=1", rat.getSubcateCommonByCatTaker(1, 0, n, t, true).getHTTPUrl());
		assertEquals(ResourceTaker.HTTPAPI_SONGCHART + "?cat=4", rat.getSongChartByCatTaker(2, 3, n, t, true).getHTTPUrl());
		assertEquals(ResourceTaker.HTTPAPI_SONGLIST + "?cat=2&year=2026&week=50", rat.getSongByCatTaker(2, 1, "2026", "50", n, t, true).getHTTPUrl());
		assertEquals(ResourceTaker.HTTPAPI_DYNSUBCATLIST + "?catId=abc", rat.getDynamicSubcateCommonTaker(3, "abc", n, t, true).getHTTPUrl());
		assertEquals(d + "1044/ProgramTable.aspx?addDay=3", rat.getProgramByCat(0, 2, n, t, 3, true).getHTTPUrl());
		assertEquals(d + "104/LiveVideoProgramTable.aspx?addDay=0", rat.getProgramByCat(0, 3, n, t, 0, true).getHTTPUrl());
		assertNull(rat.getProgramByCat(0, 4, n, t, 0, true).getHTTPUrl());
	}

	@Test
	public void categoryTakersParseTheirItems() throws Exception {
		Answer<ArrayList<FinanceCatItem>> finance = new Answer<ArrayList<FinanceCatItem>>();
		new FinanceCatTaker(rat, ResourceTaker.DATACACHEPATH).getData(finance);
		assertEquals("http://203.0.113.10/MetroMobileAPI/Metro/Category.aspx?type=Finance", new FinanceCatTaker(rat, "x").getHTTPUrl());
		FinanceCatItem markets = finance.await().get(0);
		assertEquals("e0000001", markets.strId);
		assertEquals("Markets", markets.strName);
		assertNull("no desc tag", markets.strDesc);

		Answer<ArrayList<FinanceCatItem>> travel = new Answer<ArrayList<FinanceCatItem>>();
		new TravelCatTaker(rat, ResourceTaker.DATACACHEPATH).getData(travel);
		assertEquals("Hiking", travel.await().get(1).strName);

		Answer<ArrayList<FinanceSubCatItem>> warrants = new Answer<ArrayList<FinanceSubCatItem>>();
		// getInstance with null gives the instance Station.start made for this test.
		ResourceTaker.getInstance(null).getSubCatTaker().getData(warrants);
		ArrayList<FinanceSubCatItem> w = warrants.await();
		assertEquals(2, w.get(0).alImage.size());
		assertNull("an empty images container reads as no images", w.get(1).alImage);

		Answer<ArrayList<NewsItem>> news = new Answer<ArrayList<NewsItem>>();
		rat.getNewsTaker().getData(news);
		assertEquals("fn-1002", news.await().get(1).strId);
	}

	@Test
	public void imageUtilClosesEachImageFileItOpens() throws Exception {
		ImageUtil util = new ImageUtil(rat, ImageUtil.MODE_PRIVATE);
		// /proc/self/fd holds one entry per open descriptor of this process, so the check needs
		// Linux. Leaking on every open would add about 100 entries, while the bound of 20 allows
		// for files opened by other threads.
		File fds = new File("/proc/self/fd");
		int before = fds.list().length;
		for (int i = 0; i < 100; i++) util.openBitmap(new File("stubs/content/MobileAPI/images/report_1.png"));
		assertTrue("open files: " + before + " before, " + fds.list().length + " after", fds.list().length - before < 20);
	}
}
