/*
 * Holds app-wide configuration and one lazily created instance that hands out cached data
 * fetchers. Static constants build endpoint URLs from one domain prefix, and static tables hold
 * XML tag names and types plus per-tab sub-category paths, which the private constructor turns
 * into the SUBCATE_API lists. Each get...Taker method keeps one CommonTaker per tab index in its
 * own five-slot array. It reuses that taker unless it is absent or forceRequest is true, and
 * otherwise builds a new one pointed at a URL assembled from the arguments. Mutable static fields
 * carry UI state shared between screens, and streamBtnClick uses the static StreamingManager with
 * streamBtnView to toggle audio across play buttons.
 */
package hk.com.zenvarel.share;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import hk.com.EldeTec.Logging.ACNeilsenLogTool;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.R;
import hk.com.zenvarel.StreamingManager;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.taker.CommonTaker;
import hk.com.zenvarel.taker.FinanceCatTaker;
import hk.com.zenvarel.taker.FinanceSubCatTaker;
import hk.com.zenvarel.taker.NewsTaker;

import java.util.ArrayList;

/**
 * Only getInstance can create an instance. The fields below mix compile-time constants, mutable
 * static state seen by every caller, and per-instance caches of takers.
 */
public class ResourceTaker extends _AbstractResourceTaker {
	public static final String PUSH_TOKEN_BASE = "hk.com.zenvarel";
	public static final String TEST_GALLERY = "http://assets.example/java/images/flag/england.png";

	public static final String DATACACHEPATH = "takerdata";

	public static final int ADDELAY = 30000;

	/* FINANCE Module's Properties */

	public static final String HTTPAPI_DOMAIN = "http://203.0.113.10/MobileAPI/"; // prefix before HTTPAPI_NEWSLIST;

	/**
	 * These URLs are concatenated with HTTPAPI_DOMAIN when the class initialises, so a change to
	 * the domain prefix moves all of them together.
	 */
	public static final String HTTPAPI_CATLIST = HTTPAPI_DOMAIN + "Metro/Category.aspx";

	public static final String HTTPAPI_NEWSLIST = HTTPAPI_DOMAIN + "104/News.aspx";
	/**
	 * This URL already carries a query string, so any further parameter added to it needs '&'
	 * rather than '?'.
	 */
	public static final String HTTPAPI_FINANCESUBCAT = HTTPAPI_DOMAIN + "Metro/CategoryContent.aspx" + "?catId=7225d48e-5e82-4a17-a3dc-f4a5a61b251d";

	/**
	 * Unlike its neighbours this path is relative; getHorseCommonTaker prepends HTTPAPI_DOMAIN to
	 * it.
	 */
	public static final String HTTPAPI_HORSE = "Metro/CategoryContent.aspx?catId=83b2885a-259a-4561-8085-d0add362c543";
	
	/**
	 * getDynamicSubcateCommonTaker appends "?catId=" and the caller's id string to this URL.
	 */
	public static final String HTTPAPI_DYNSUBCATLIST = HTTPAPI_DOMAIN + "Metro/CategoryContent.aspx";
	
	public static final String HTTPAPI_REGNOT = "http://push.example/java/app/regnotification.api";

	/* FINANCE Module's Tab1 Link */

	public static final String HTTPAPI_TAB1_LINK1 = "http://m.station.example/104/tc/polling/myportfolio_delay_iphone.aspx";

	public static final String HTTPAPI_TAB1_LINK2 = "http://www.station.example/General/iPhone/cindex.html";

	public static final String HTTPAPI_TAB1_LINK3 = "http://www.station.example/General/iPhone/toprank.html";

	public static final String HTTPAPI_TAB1_LINK4 = "http://www.station.example/General/iPhone/warranttoprank.html";
	/* Report service encryption key and app id */
	public static final String MTELREPORT_ENC_KEY = "<REPORT_ENC_KEY>";
	public static final String MTELREPORT_APPID = "<REPORT_APP_ID>";
	/* Chat room keys */
	public static final String XMPP_FIX_KEY = "<XMPP_FIX_KEY>";
	public static final String XMPP_ENC_KEY = "<XMPP_ENC_KEY>";

	/**
	 * Nothing in this class assigns sm, yet streamBtnClick calls methods on it directly. It must
	 * therefore hold a StreamingManager before the first click.
	 */
	public static StreamingManager sm;

	/**
	 * This field is not final, and the taker getters read it only when they build a new taker. A
	 * new value therefore reaches only takers created after the change.
	 */
	public static String HTTPAPI_AUDIOSTREAM = HTTPAPI_DOMAIN + "Metro/AudioContent.aspx";
	 
	/*Video stream*/
	public static String HTTPAPI_VIDEOSTREAM = HTTPAPI_DOMAIN + "Metro/VideoContent.aspx";
	
	public static String HTTPAPI_HSI = HTTPAPI_DOMAIN + "104/indexes.aspx";
	
	public static String HTTPAPI_HEADLINE = HTTPAPI_DOMAIN + "Metro/Headline.aspx";
	
	/**
	 * getSubcateCommonByCatTaker appends "?cat=" to this URL, followed by the subcategory index
	 * plus one.
	 */
	public static String HTTPAPI_NEWS = HTTPAPI_DOMAIN + "997/News.aspx";
	
	public static String HTTPAPI_EXPERT = HTTPAPI_DOMAIN + "104/ExpertNews.aspx";
	
	public static String HTTPAPI_SONGCHART = HTTPAPI_DOMAIN + "997/SongChart.aspx";
	
	/**
	 * getSongByCatTaker adds cat, year and week parameters to this URL.
	 */
	public static String HTTPAPI_SONGLIST = HTTPAPI_DOMAIN + "997/SongChartDetail.aspx";
	
	/**
	 * The same words appear literally inside CATE_API, but that table does not reference these
	 * fields, so editing one does not change the other.
	 */
	public static String HTTPAPIPARAMETER_CATLIST_TYPE_FINANCE = "Finance";
	public static String HTTPAPIPARAMETER_CATLIST_TYPE_NEWS = "News";
	public static String HTTPAPIPARAMETER_CATLIST_TYPE_MUSIC = "Music";
	public static String HTTPAPIPARAMETER_CATLIST_TYPE_TRAVEL = "Travel";
	public static String HTTPAPIPARAMETER_CATLIST_TYPE_HEALTH = "Health";

	/**
	 * These equal entries 1 and 2 of subcate1 but are not referenced by it.
	 */
	public static String HTTPAPIPARAMETER_SUBCATLIST_FINANCE_NEWS = "104/News.aspx";
			
	public static String HTTPAPIPARAMETER_SUBCATLIST_FINANCE_WARRANT = "104/Warrant.aspx";
	
	/**
	 * The outer index is the tab number (0 to 4) and the inner index is subcatNo. The constructor
	 * fills both levels from subcate1 to subcate5.
	 */
	public static ArrayList<ArrayList<String>> SUBCATE_API = new ArrayList<ArrayList<String>>();
	/**
	 * Every subcate_name array is empty, so each inner list added here is empty too.
	 */
	public static ArrayList<ArrayList<String>> SUBCATE_NAME = new ArrayList<ArrayList<String>>();
	
	/**
	 * Copies the elements in order into a new list, so an empty array gives an empty list. A null
	 * array throws NullPointerException in the for-each.
	 */
	public static ArrayList<String> array2ArrayList(String strlist[]) {
		ArrayList<String> slist = new ArrayList<String>();
		for (String str : strlist) {
			slist.add(str);
		}
		
		return slist;
	}
	
	/**
	 * This overload does the same for the Integer tag-type tables; null elements are copied as
	 * null.
	 */
	public static ArrayList<Integer> array2ArrayList(Integer strlist[]) {
		ArrayList<Integer> slist = new ArrayList<Integer>();
		for (Integer str : strlist) {
			slist.add(str);
		}
		
		return slist;
	}
	
	/**
	 * Tab 0 lookups use this table, with indices 0 to 11. For example, subcatNo 2 resolves to
	 * HTTPAPI_DOMAIN + "104/Warrant.aspx". An empty entry leaves the bare domain as the URL.
	 */
	public static final String subcate1[] = new String[]{
		"",
		"104/News.aspx",
		"104/Warrant.aspx",
		"104/Forex.aspx",
		"104/AgnesWu.aspx",
		"104/MorningCall.aspx",
		"104/Expert.aspx",
		"",
		"",
		"",
		"104/ResearchReport.aspx",
		"104/DailyReport.aspx",
	};
	
	/**
	 * All three entries share one path, so subcategories 0 to 2 of tab 1 resolve to the same URL.
	 */
	public static final String subcate2[] = new String[]{
		"997/News.aspx",
		"997/News.aspx",
		"997/News.aspx",
	};
	
	/**
	 * Only index 4 holds a path; indices 0 to 3 resolve to the bare domain.
	 */
	public static final String subcate3[] = new String[]{
		"",
		"",
		"",
		"",
		"997/NewSong.aspx",
	};
	
	/**
	 * The tables for tabs 3 and 4 are empty, so any subcatNo for those tabs makes
	 * SUBCATE_API.get(tabNo).get(subcatNo) throw IndexOutOfBoundsException.
	 */
	public static final String subcate4[] = new String[]{
	};
	
	public static final String subcate5[] = new String[]{
	};
	
	public static final String subcate_name1[] = new String[]{
	};
	
	public static final String subcate_name2[] = new String[]{
	};
	
	public static final String subcate_name3[] = new String[]{
	};
	
	public static final String subcate_name4[] = new String[]{
	};
	
	public static final String subcate_name5[] = new String[]{
	};
		
	/**
	 * Pairs index by index with dynamicTagType, and both hold ten entries, so adding a name here
	 * needs a matching type there. The entries with a comma line up with TYPE_DUPLICATE_ATTRIBUTE.
	 */
	public static final String dynamicTagName[] = new String[] {

	"newsId",
			"date",
			"title",
			"desc",
			"content",
			"image",
			"addon",
			"addon,type",
			"addon,source",
			"addon,caption" };
	
	/**
	 * Indices 0 to 4 are plain children. Index 5, "image", is the parent where the variable part
	 * of each record begins. Index 6, "addon", repeats, and indices 7 to 9 are its attributes.
	 */
	public static final Integer dynamicTagType[] = new Integer[] {
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD, // 5
			CommonItem.TYPE_PARENT, // VARIABLE RECORD START HERE
			CommonItem.TYPE_DUPLICATE,
			CommonItem.TYPE_DUPLICATE_ATTRIBUTE,
			CommonItem.TYPE_DUPLICATE_ATTRIBUTE,
			CommonItem.TYPE_DUPLICATE_ATTRIBUTE,
	};
	
	/**
	 * Pairs with catTagType below; all five entries are plain children.
	 */
	public static final String catTagName[] = new String[] {

		"catId",
			"format",
			"name",
			"info",
			"image", };
	
	public static final Integer catTagType[] = new Integer[] {
		CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD };
	
	/**
	 * This single-entry table has a one-entry type table to match.
	 */
	public static final String cataddonTagName[] = new String[] {

		"addon" };
	
	public static final Integer cataddonTagType[] = new Integer[] {
		CommonItem.TYPE_CHILD };
	
	/**
	 * getCommonTaker indexes this table by tabNo. Its five entries match the five-slot taker
	 * arrays, so tabNo 2 gives HTTPAPI_DOMAIN + "Metro/Category.aspx?type=Music".
	 */
	public static final String CATE_API[] = new String[] {
		"Metro/Category.aspx?type=Finance",
		"Metro/Category.aspx?type=News",
		"Metro/Category.aspx?type=Music",
		"Metro/Category.aspx?type=Travel",
		"Metro/Category.aspx?type=Health",
	};
		
	/**
	 * These static flags are shared by every screen; nothing in this class reads them.
	 */
	public static int currentTab = 0;
	public static boolean isDetail_finance = false;
	public static boolean isDetail_news = false;
	public static boolean isDetail_travel = false;
	public static boolean isDetail_health = false;
	public static boolean isWebview_finance = false;
	public static boolean isPlayingMusic = false;
	
	public static String arrContent1[] = new String[] { "1", "2", "3",
	"4", 
	"5", 
	"6",
	"7",
	"8",
	"9",
	"10",
	"11",
	"12",
};

public static String arrContent2[] = new String[] {"A", "B", "C",
	"D", 
	"E", 
	"F",
	"G",
	"H",
	"I",
	"J",
	"K",
	"L",
};
	
	/**
	 * These hold Android drawable resource ids, not image data.
	 */
	public static int arrSlide_image_1[] = new int[] { 
		R.drawable.channel1_off,
		R.drawable.channel2_off,
		R.drawable.channel3_off
	};
	
public static int arrTimetable_image[] = new int[] { 
	R.drawable.channel1_off,
	R.drawable.channel2_off,
	R.drawable.channel3_off,
	R.drawable.channel4_off,
	};

public static int arrSlide_image_2[] = new int[] { 
	R.drawable.ic_tab_main_grey
};

	/**
	 * The constructor sets this static field, so getLogTool returns null until getInstance has run
	 * once.
	 */
	private static ACNeilsenLogTool logTool = null;

	public static int DATABASE_VERSION = 1;
	public static String DATABASE_NAME = "zenvarel_db";
	/**
	 * Holds one statement that creates metro_id_table. Its read column is a single character, and
	 * cat and subcat are stored as text.
	 */
	public static final String[] TABLE_CREATE = {
		"CREATE  TABLE metro_id_table (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , newsId CHAR(256) NOT NULL , cat CHAR(10) NOT NULL , " +
		"subcat CHAR(10) NOT NULL , read CHAR(1) NOT NULL );"
	};
	
	/**
	 * Each prefix ends in an open query parameter, so text appended directly becomes that
	 * parameter's value.
	 */
	public static final String share_facebook = "http://m.facebook.com/sharer.php?u=";
	public static final String share_twitter = "http://twitter.com/intent/tweet?text=";
	public static final String share_weibo = "http://service.weibo.com/share/share.php?title=";
	public static final String share_metro = "http://station.example";
	public static final String share_market = "https://market.android.com/details?id=hk.com.zenvarel";

	/**
	 * These start empty and are static, so the last screen to write them decides what is shared.
	 */
	public static String share_title = "";
	public static String share_cat = "";
	public static String share_content = "";
	public static String share_url = "";
	
	public static int intCurrentVideo = 0;
	public static ArrayList<String> list_audio_image = new ArrayList<String>();
	public static ArrayList<String> list_audio_addon = new ArrayList<String>();
	public static ArrayList<String> list_video_image = new ArrayList<String>();
	public static ArrayList<String> list_video_addon = new ArrayList<String>();
	public static int intGalleryWidth = 0;
	
	/**
	 * Points at the button now showing the stop image, or is null after a stop; within this class
	 * only streamBtnClick writes it.
	 */
	public ImageView streamBtnView;
	public ArrayList<CommonItem> commonItemShare = null;
	public ArrayList<CommonItem> hsiItemShare = null;
	public ArrayList<CommonItem> headlineSItemShare = null;
	
	/**
	 * streamBtnClick swaps strTicker between strCurrentProgram while playing and strStandardTicker
	 * after a stop.
	 */
	public String strTicker = "";
	public String strStandardTicker = "";
	public String strCurrentProgram = "";
	public ArrayList<String> alDynamicAudioImage = new ArrayList<String>();
	public ArrayList<String> alDynamicVideoImage = new ArrayList<String>();

	FinanceCatTaker takerCat = null;
	FinanceSubCatTaker takerSubCat = null;
	NewsTaker takerNews = null;
	/**
	 * Every cache has five slots, one per tab, so a tabNo outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException in any getter.
	 */
	CommonTaker takerCommon[] = new CommonTaker[5];
	CommonTaker takerSubcateCommon[] = new CommonTaker[5];
	CommonTaker takerHSICommon[] = new CommonTaker[5];
	CommonTaker takerHorseCommon[] = new CommonTaker[5];
	CommonTaker takerAudioStreamCommon[] = new CommonTaker[5];
	CommonTaker takerVideoStreamCommon[] = new CommonTaker[5];
	CommonTaker takerHeadlineCommon[] = new CommonTaker[5];
	CommonTaker takerForexByCat[] = new CommonTaker[5];
	CommonTaker takerExpertNameByCat[] = new CommonTaker[5];
	CommonTaker takerExpertByCat[] = new CommonTaker[5];
	CommonTaker takerSubcateCommonByCat[] = new CommonTaker[5];
	CommonTaker takerSongChartByCat[] = new CommonTaker[5];
	CommonTaker takerSongByCat[] = new CommonTaker[5];
	CommonTaker takerDynamicSubcateCommon[] = new CommonTaker[5];
	CommonTaker takerProgramByCat[] = new CommonTaker[5];

	/**
	 * Runs super first, because strUserAgent and setting are read afterwards. It copies the user
	 * agent into NetUtil's static default before any taker is built.
	 */
	private ResourceTaker(Context ctx) {
		super(ctx);

		NetUtil.defaultUseragent = strUserAgent;

		takerCat = new FinanceCatTaker(this, DATACACHEPATH);
		takerSubCat = new FinanceSubCatTaker(this, DATACACHEPATH);
		takerNews = new NewsTaker(this, "News");
		
		// Appends to static lists. getInstance runs this constructor at most once while _self
		// stays set, so the list at index n belongs to tab n.
		SUBCATE_API.add(array2ArrayList(subcate1));
		SUBCATE_API.add(array2ArrayList(subcate2));
		SUBCATE_API.add(array2ArrayList(subcate3));
		SUBCATE_API.add(array2ArrayList(subcate4));
		SUBCATE_API.add(array2ArrayList(subcate5));
		
		
		SUBCATE_NAME.add(array2ArrayList(subcate_name1));
		SUBCATE_NAME.add(array2ArrayList(subcate_name2));
		SUBCATE_NAME.add(array2ArrayList(subcate_name3));
		SUBCATE_NAME.add(array2ArrayList(subcate_name4));
		SUBCATE_NAME.add(array2ArrayList(subcate_name5));

		// The log tool is built last, from the base class's setting.
		logTool = new ACNeilsenLogTool(setting);
	}

	/**
	 * Synchronisation stops two threads from both seeing _self as null. ctx is used only on the
	 * first call, and later calls ignore it.
	 */
	public static synchronized ResourceTaker getInstance(Context ctx) {
		if (_self != null) {
			return (ResourceTaker) _self;
		} else {
			_self = new ResourceTaker(ctx);
			return (ResourceTaker) _self;
		}
	}

	@Override
	public String getApplicationName() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public String getApplicationVersion() {
		return getResources().getString(R.string.app_version);
	}

	@Override
	public String[] getSupportedLanguage() {
		// getDefaultLanguage returns the first of these codes.
		return new String[] { "zh_TW", "zh_CN", "en_US" };
	}

	@Override
	public String getDefaultLanguage() {
		return "zh_TW";
	}

	@Override
	public String getCurrentLang() {
		// Overwrites the stored language from the device locale on every read, so a value set
		// another way lasts only until the next call; a US English locale, for example, yields
		// "en_US".
		setCurrentLang(getResources().getConfiguration().locale.toString());
		return super.getCurrentLang();
	}

	public static ACNeilsenLogTool getLogTool() {
		return logTool;
	}

	public FinanceCatTaker getCatTaker() {
		return takerCat;
	}

	public FinanceSubCatTaker getSubCatTaker() {
		return takerSubCat;
	}

	public NewsTaker getNewsTaker() {
		return takerNews;
	}
	
	/**
	 * This getter takes no forceRequest. The first call for a tab fixes the tag tables and the
	 * URL, and later calls return that taker and ignore tagName and tagType. For example, tabNo 2
	 * fetches "...Category.aspx?type=Music" under cache name "2".
	 */
	public CommonTaker getCommonTaker(int tabNo, ArrayList<String> tagName, ArrayList<Integer> tagType) {
		if (takerCommon[tabNo] == null) {
			takerCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo));
			takerCommon[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + CATE_API[tabNo]);
		}
		return takerCommon[tabNo];
	}
	
	/**
	 * The cache holds one slot per tab, not per subcategory. Without forceRequest, a call with a
	 * new subcatNo returns the taker built for the earlier one. Tab 0 with subcat 2 gets the name
	 * "0_2" and the Warrant URL.
	 */
	public CommonTaker getSubcateCommonTaker(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerSubcateCommon[tabNo] == null || forceRequest) {
			takerSubcateCommon[tabNo] = null;
			takerSubcateCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			takerSubcateCommon[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + SUBCATE_API.get(tabNo).get(subcatNo));
			Log.i(getClass().getName(), "getSubcateCommonTaker setHTTPUrl:" + HTTPAPI_DOMAIN + SUBCATE_API.get(tabNo).get(subcatNo));
		}
		return takerSubcateCommon[tabNo];
	}
	
	/**
	 * The URL is fixed; subcatNo affects only the cache name.
	 */
	public CommonTaker getHSICommonTaker(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerHSICommon[tabNo] == null || forceRequest) {
			takerHSICommon[tabNo] = null;
			takerHSICommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			takerHSICommon[tabNo].setHTTPUrl(HTTPAPI_HSI);
			Log.i(getClass().getName(), "getHSICommonTaker setHTTPUrl:" + HTTPAPI_HSI);
		}
		return takerHSICommon[tabNo];
	}
	
	/**
	 * The cache name is the tab number plus "_Horse", for example "0_Horse".
	 */
	public CommonTaker getHorseCommonTaker(int tabNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerHorseCommon[tabNo] == null || forceRequest) {
			takerHorseCommon[tabNo] = null;
			takerHorseCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_Horse");
			takerHorseCommon[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + HTTPAPI_HORSE);
			Log.i(getClass().getName(), "getHorseCommonTaker setHTTPUrl:" + HTTPAPI_DOMAIN + HTTPAPI_HORSE);
		}
		return takerHorseCommon[tabNo];
	}
	
	/**
	 * The URL is read from the mutable static field at the moment the taker is built.
	 */
	public CommonTaker getAudioStreamCommonTaker(int tabNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerAudioStreamCommon[tabNo] == null || forceRequest) {
			takerAudioStreamCommon[tabNo] = null;
			takerAudioStreamCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_AudioStream");
			takerAudioStreamCommon[tabNo].setHTTPUrl(HTTPAPI_AUDIOSTREAM);
			Log.i(getClass().getName(), "getAudioStreamCommonTaker setHTTPUrl:" + HTTPAPI_AUDIOSTREAM);
		}
		return takerAudioStreamCommon[tabNo];
	}
	
	public CommonTaker getVideoStreamCommonTaker(int tabNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerVideoStreamCommon[tabNo] == null || forceRequest) {
			takerVideoStreamCommon[tabNo] = null;
			takerVideoStreamCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_VideoStream");
			takerVideoStreamCommon[tabNo].setHTTPUrl(HTTPAPI_VIDEOSTREAM);
			Log.i(getClass().getName(), "getVideoStreamCommonTaker setHTTPUrl:" + HTTPAPI_VIDEOSTREAM);
		}
		return takerVideoStreamCommon[tabNo];
	}
	
	/**
	 * The query uses tabNo itself, with no +1, so tab 0 requests "?cat=0". The cache name is the
	 * bare tab number, the same form getCommonTaker uses.
	 */
	public CommonTaker getHeadlineCommonTaker(int tabNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerHeadlineCommon[tabNo] == null || forceRequest) {
			takerHeadlineCommon[tabNo] = null;
			takerHeadlineCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo));
			takerHeadlineCommon[tabNo].setHTTPUrl(HTTPAPI_HEADLINE + "?cat=" + tabNo);
			Log.i(getClass().getName(), "getHeadlineCommonTaker setHTTPUrl:" + HTTPAPI_HEADLINE + "?cat=" + tabNo);
		}
		return takerHeadlineCommon[tabNo];
	}
	
	/**
	 * The cat string is appended as given. Tab 0 with subcat 3 builds "104/Forex.aspx?cat="
	 * followed by cat.
	 */
	public CommonTaker getForexByCat(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, String cat, boolean forceRequest) {
		if (takerForexByCat[tabNo] == null || forceRequest) {
			takerForexByCat[tabNo] = null;
			takerForexByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			takerForexByCat[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + SUBCATE_API.get(tabNo).get(subcatNo) + "?cat=" + cat);
			Log.i(getClass().getName(), "getExpertByCatTaker setHTTPUrl:" + HTTPAPI_DOMAIN + SUBCATE_API.get(tabNo).get(subcatNo) + "?cat=" + cat);
		}
		return takerForexByCat[tabNo];
	}
	
	/**
	 * This builds the same URL as getSubcateCommonTaker but keeps its taker in a separate slot.
	 */
	public CommonTaker getExpertNameByCat(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerExpertNameByCat[tabNo] == null || forceRequest) {
			takerExpertNameByCat[tabNo] = null;
			takerExpertNameByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			takerExpertNameByCat[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + SUBCATE_API.get(tabNo).get(subcatNo));
			Log.i(getClass().getName(), "getExpertNameByCatTaker setHTTPUrl:" + HTTPAPI_DOMAIN + SUBCATE_API.get(tabNo).get(subcatNo));
		}
		return takerExpertNameByCat[tabNo];
	}
	
	/**
	 * expertId goes into the query as given, while subcatNo only names the cache.
	 */
	public CommonTaker getExpertByCat(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, String expertId, boolean forceRequest) {
		if (takerExpertByCat[tabNo] == null || forceRequest) {
			takerExpertByCat[tabNo] = null;
			takerExpertByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			takerExpertByCat[tabNo].setHTTPUrl(HTTPAPI_EXPERT + "?expertId=" + expertId);
			Log.i(getClass().getName(), "getExpertByCatTaker setHTTPUrl:" + HTTPAPI_EXPERT + "?expertId=" + expertId);
		}
		return takerExpertByCat[tabNo];
	}
	
	/**
	 * For example, subcatNo 0 requests "997/News.aspx?cat=1"; tabNo only picks the slot.
	 */
	public CommonTaker getSubcateCommonByCatTaker(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerSubcateCommonByCat[tabNo] == null || forceRequest) {
			takerSubcateCommonByCat[tabNo] = null;
			takerSubcateCommonByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			// the server's category numbers start at 1
			takerSubcateCommonByCat[tabNo].setHTTPUrl(HTTPAPI_NEWS + "?cat=" + (subcatNo+1));
			Log.i(getClass().getName(), "getSubcateCommonTaker setHTTPUrl:" + HTTPAPI_NEWS + "?cat=" + (subcatNo+1));
		}
		return takerSubcateCommonByCat[tabNo];
	}
	
	/**
	 * Uses the same +1 shift, so subcatNo 2 requests "?cat=3".
	 */
	public CommonTaker getSongChartByCatTaker(int tabNo, int subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerSongChartByCat[tabNo] == null || forceRequest) {
			takerSongChartByCat[tabNo] = null;
			takerSongChartByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(subcatNo));
			takerSongChartByCat[tabNo].setHTTPUrl(HTTPAPI_SONGCHART + "?cat=" + (subcatNo+1));
			Log.i(getClass().getName(), "getSubcateCommonTaker setHTTPUrl:" + HTTPAPI_SONGCHART + "?cat=" + (subcatNo+1));
		}
		return takerSongChartByCat[tabNo];
	}
	
	/**
	 * The cache name holds tab and category but not year or week. A different week therefore
	 * reaches the server only when forceRequest is true.
	 */
	public CommonTaker getSongByCatTaker(int tabNo, int catNo, String year, String week, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerSongByCat[tabNo] == null || forceRequest) {
			takerSongByCat[tabNo] = null;
			takerSongByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(catNo));
			takerSongByCat[tabNo].setHTTPUrl(HTTPAPI_SONGLIST + "?cat=" + (catNo+1) + "&year=" + year + "&week=" + week);
			Log.i(getClass().getName(), "getSongByCatTaker setHTTPUrl:" + HTTPAPI_SONGLIST + "?cat=" + (catNo+1) + "&year=" + year + "&week=" + week);
		}
		return takerSongByCat[tabNo];
	}
	
	/**
	 * The id string is used verbatim in both the cache name and the catId parameter.
	 */
	public CommonTaker getDynamicSubcateCommonTaker(int tabNo, String subcatNo, ArrayList<String> tagName, ArrayList<Integer> tagType, boolean forceRequest) {
		if (takerDynamicSubcateCommon[tabNo] == null || forceRequest) {
			takerDynamicSubcateCommon[tabNo] = null;
			takerDynamicSubcateCommon[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_" + subcatNo);
			takerDynamicSubcateCommon[tabNo].setHTTPUrl(HTTPAPI_DYNSUBCATLIST + "?catId=" + subcatNo);
			Log.i(getClass().getName(), "getSubcateCommonTaker setHTTPUrl:" + HTTPAPI_DYNSUBCATLIST + "?catId=" + subcatNo);
		}
		return takerDynamicSubcateCommon[tabNo];
	}
	
	/**
	 * channel_type 0 to 3 selects the path. Any other value leaves a newly built taker with no URL
	 * set. The cache name depends on addDay, not channel. For example, channel 2 with addDay 1
	 * requests "1044/ProgramTable.aspx?addDay=1".
	 */
	public CommonTaker getProgramByCat(int tabNo, int channel_type, ArrayList<String> tagName, ArrayList<Integer> tagType, int addDay, boolean forceRequest) {
		if (takerProgramByCat[tabNo] == null || forceRequest) {
			takerProgramByCat[tabNo] = null;
			takerProgramByCat[tabNo] = new CommonTaker(this, DATACACHEPATH, tagName, tagType, Integer.toString(tabNo) + "_"
					+ Integer.toString(addDay));
			if(channel_type == 0)
			takerProgramByCat[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + "104/ProgramTable.aspx?addDay=" + addDay);
			if(channel_type == 1)
				takerProgramByCat[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + "997/ProgramTable.aspx?addDay=" + addDay);
			if(channel_type == 2){
				takerProgramByCat[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + "1044/ProgramTable.aspx?addDay=" + addDay);}
			if(channel_type == 3){
				takerProgramByCat[tabNo].setHTTPUrl(HTTPAPI_DOMAIN + "104/LiveVideoProgramTable.aspx?addDay=" + addDay);
			}
			Log.i(getClass().getName(), "getProgramByCatTaker setHTTPUrl:" + HTTPAPI_DOMAIN + "104/ProgramTable.aspx?addDay=" + addDay);
		}
		return takerProgramByCat[tabNo];
	}
	
	
	// Toggles playback: starts the stream, stops it when the same button is pressed again,
	// or switches to the new stream and resets the previous button.
	public void streamBtnClick(final String strSongURL, final ImageView ImgPlay) {
		// When nothing is playing, any press starts this URL.
		if (!sm.getPlaying()) {
			if(ISDEBUG){
				Log.i("rat","Start audio");
			}
			sm.startStreamingAudio(strSongURL);
			
			ImgPlay.setImageResource(R.drawable.btn_stop);
			// Playback can be off while streamBtnView still points at the last button, so that
			// button is reset to the play image before the new one takes over; the same button,
			// pressed again after its stream ended by itself, keeps the stop image.
			if(streamBtnView != null && streamBtnView != ImgPlay){
				Log.i("rat","streamBtnView != previous view");
				streamBtnView.setImageResource(R.drawable.btn_play);
			}
			streamBtnView = ImgPlay;
			
			// strTicker takes strCurrentProgram only when it is non-empty; stopping restores
			// strStandardTicker.
			if (strCurrentProgram.length() > 0) {
				strTicker = strCurrentProgram;
			}
		} else {
			// While a stream plays, pressing the same button stops it, and pressing a different
			// button switches to the new URL.
			if (streamBtnView == ImgPlay) {
				if(ISDEBUG){
					Log.i("rat","Stop audio");
				}
				sm.stopStreamingPlayer();
				
				ImgPlay.setImageResource(R.drawable.btn_play);
				streamBtnView = null;
				// After a stop the ticker falls back to the standard text, and streamBtnView
				// becomes null so the next press takes the start branch.
				strTicker = strStandardTicker;
			} else {
				// Resets the old button to the play image before the new stream starts, keeping
				// only one button in the stop state.
				if(streamBtnView != null){
					Log.i("rat","streamBtnView != previous view");
					streamBtnView.setImageResource(R.drawable.btn_play);
				}
				
				if(ISDEBUG){
					Log.i("rat","Start audio");
				}
				sm.startStreamingAudio(strSongURL);ImgPlay.setImageResource(R.drawable.btn_stop);
				streamBtnView = ImgPlay;
				
				if (strCurrentProgram.length() > 0) {
					strTicker = strCurrentProgram;
				}
			}
		}	
	}

	// random three-digit number between 100 and 999
	public int getRandNo() {
        // Math.random() lies in [0,1); times 900 that gives [0,900), and adding 100 gives
        // [100,1000). The cast truncates, so 0.5 yields 550 and the result is never 1000.
        return (int) (Math.random() * (999 - 100 + 1) + 100);
	}
	
	/**
	 * Logs at info level only when the base class's ISDEBUG flag is set.
	 */
	public void LOGRT(String tag, String message) {
		if(ISDEBUG){
			Log.i(tag, message);
		}
	}
}
