/*
 * Drives a finance tab: a horizontal category gallery, a list or web page for the chosen category,
 * an index strip and a detail pane behind a ViewSwitcher. Startup runs getCat on a worker thread
 * to build the category titles, then getNewsListFirst, which syncs read flags with MetroDB and
 * messages DBhandler so buildLayout runs on the UI thread. Each later gallery click sets intPos
 * and calls one of the fetch methods (or showWebView); their callbacks store the result in
 * commonItem or expertItem, repeat the database sync and message DBhandler again. intPos is the
 * shared state that picks the tag arrays, the row layout, the fields read, the detail renderer and
 * the share text. list_read must be refilled, index for index with the current list, before an
 * adapter builds rows for a read-tracking category.
 */
package hk.com.zenvarel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import hk.com.EldeTec.BasicCallBack;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.adapter.OnlineImageAdapter;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.ResourceConfig;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the listener for the detail-text SeekBar, which resizes the detail texts,
 * and for the onoffseekbar button, which hides the SeekBar panel.
 */
public class ActivityTab1 extends _AbstractActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Draws list-row icons and detail icons; imageLoader_hd draws only the research-report
	 * picture, and the two differ only in the boolean passed to their constructors.
	 */
	private ImageLoader imageLoader;
	private ImageLoader imageLoader_hd;
	Button onoffseekbar;
	ImageView turn_left, turn_right;

	TextView TxtValue;
	TextView TxtChange;
	TextView TxtPctChange;
	private ResourceConfig RC;
	private MetroDBAdapter MetroDB;
	/**
	 * Gallery titles: 12 fixed ones, then one per dynamic subcategory; WordAdapter sizes its cache
	 * from this array, so it must be built before showCatGallery runs.
	 */
	private String[] arrCat;
	/**
	 * isCalling takes the result of each taker's getData call and is cleared by the data callback;
	 * isCalled becomes true once any data has arrived.
	 */
	private boolean isCalling = false, isCalled = false;
	/**
	 * commonItem is the current list for every category except the expert articles, which go to
	 * expertItem; expertNameItem only feeds the expert picker.
	 */
	private ArrayList<CommonItem> commonItem = null, expertItem = null, expertNameItem = null;
	private ArrayList<CommonItem> subCatItem = null;
	private ArrayList<CommonItem> hsiItem = null;
	private WebView WebTab = null;
	private ListView ListTab = null;

	private List<String> list_cat = new ArrayList<String>();
	private boolean isBuildLayout = false;
	/**
	 * Selected gallery position: 0 to 11 are the fixed categories, 12 and up the dynamic ones. It
	 * starts at 1 to match the gallery's initial selection and the news list shown first, and its
	 * string form is the database subcategory key.
	 */
	private int intPos = 1;
	private int tabNo = 0;
	/**
	 * Currency of the forex list, "hkd" or "usd", sent with every forex request.
	 */
	private String strForexCat = "hkd";
	ViewSwitcher vsTool = null;
	private boolean isFirstIn = true;
	/**
	 * Index of the opened item in commonItem, or in expertItem when intPos is 6; the share menu
	 * reads the item at this index.
	 */
	private int intDetailPos = 0;
	ArrayList<String> list_warrant_image = null;

	/**
	 * Tag names per fixed category, indexed by gallery position, so getNewsList(cattype) sends
	 * subcateTagName[cattype]. Positions 0, 7, 8 and 9 are empty because those categories show web
	 * pages instead of fetched lists.
	 */
	private String[] subcateTagName0 = {};
	private String[] subcateTagName1 = { "newsId", "date", "title", "content", "addon" };
	private String[] subcateTagName2 = { "cat", "newsId", "date", "title", "desc", "content", "image", "addon" };
	private String[] subcateTagName3 = { "currency", "date", "sell", "buy", "high", "low", "addon" };
	private String[] subcateTagName4 = { "newsId", "date", "title", "content", "addon" };
	private String[] subcateTagName5 = { "newsId", "date", "title", "content", "addon" };
	private String[] subcateTagName6 = { "expertId", "expert", "info", "image", "addon"};
	private String[] subcateTagName7 = {  };
	private String[] subcateTagName8 = {  };
	private String[] subcateTagName9 = {  };
	private String[] subcateTagName10 = { "newsId", "date", "stockcode", "target", "stock", "suggested", "content", "image", "addon" };
	private String[] subcateTagName11 = { "newsId", "date", "title", "content", "addon" };
	private Integer[] subcateTagType0 = {};
	private Integer[] subcateTagType1 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	/**
	 * TYPE_PARENT is set on the "image" slot here and in subcateTagType10; the adapters read that
	 * field back as an ArrayList of URL strings, not a single String.
	 */
	private Integer[] subcateTagType2 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_PARENT, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType3 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType4 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType5 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType6 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD};
	private Integer[] subcateTagType7 = {};
	private Integer[] subcateTagType8 = {};
	private Integer[] subcateTagType9 = {};
	private Integer[] subcateTagType10 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_PARENT, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType11 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	/**
	 * Both outer arrays hold 12 entries in the same order, and each name array has the same length
	 * as the type array at that index, so tags and types pair up by position.
	 */
	private String[][] subcateTagName = { subcateTagName0, subcateTagName1, subcateTagName2, subcateTagName3, subcateTagName4, subcateTagName5, subcateTagName6, subcateTagName7, subcateTagName8, subcateTagName9, subcateTagName10, subcateTagName11 };
	private Integer[][] subcateTagType = { subcateTagType0, subcateTagType1, subcateTagType2, subcateTagType3, subcateTagType4, subcateTagType5, subcateTagType6, subcateTagType7, subcateTagType8, subcateTagType9, subcateTagType10, subcateTagType11 };

	/**
	 * Tag names for the article list of one chosen expert; getExpertList uses these instead of
	 * subcateTagName6, which describes the expert names.
	 */
	private String[] expertTagName = { "newsId", "date", "title", "content", "addon" };
	private Integer[] expertTagType = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };

	/**
	 * Database category for every row this activity queues, reads or deletes; together with the
	 * intPos subcategory it scopes the stale-row cleanup.
	 */
	private String strCat = "Finance";
	/**
	 * Read flags that parallel the current list by index; "no" marks an unread item, and the
	 * adapters read entry i for row i.
	 */
	private List<String> list_read = new ArrayList<String>();
	private List<String> list_all_db = new ArrayList<String>();
	/**
	 * Parallel lists: the picker shows list_expert_name, and the chosen index looks up the id at
	 * the same index in list_expert_id.
	 */
	private List<String> list_expert_name = new ArrayList<String>();
	private List<String> list_expert_id = new ArrayList<String>();
	/**
	 * Gallery cell now painted orange; each click repaints it green and makes the clicked cell the
	 * new currentView.
	 */
	private View currentView = null;
	/**
	 * Server id of the dynamic category being shown, set from subCatItem before getDynamicList
	 * runs.
	 */
	private String catId = "";
	/**
	 * Filled by show_play_sound_button: number of audio add-ons, and positions of the link and
	 * share add-ons, where 99 means no such entry.
	 */
	private int intAudioSize = 0;
	private int intLinkPos = 0;
	private int intSharePos = 99;
	/**
	 * Add-on lists of the opened dynamic item; entry i of list_type, list_source and list_caption
	 * describes entry i of list_addon.
	 */
	ArrayList<CommonItem> list_addon = new ArrayList<CommonItem>();
	ArrayList<CommonItem> list_type = new ArrayList<CommonItem>();
	ArrayList<CommonItem> list_source = new ArrayList<CommonItem>();
	ArrayList<CommonItem> list_caption = new ArrayList<CommonItem>();
	/**
	 * Runs hsitask on the thread that built the activity; onDestroy removes the task from it.
	 */
	private Handler HSIHandler = new Handler();
	private int intHSICount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab1);
		ResourceTaker.isDetail_finance = false;
		ResourceTaker.isWebview_finance = false;
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Is it a detail page? " + ResourceTaker.isDetail_finance);
		}
		imageLoader = new ImageLoader(_self, true);
		imageLoader_hd = new ImageLoader(_self, false);
		RC = new ResourceConfig(_self);
		WebTab = (WebView) findViewById(R.id.WebTab);
		ListTab = (ListView) findViewById(R.id.ListTab);
		ListTab.setDividerHeight(0);
		turn_right = (ImageView) findViewById(R.id.turn_right_button);
		turn_left = (ImageView) findViewById(R.id.turn_left_button);
		vsTool = (ViewSwitcher) findViewById(R.id.VSTools);
		// The adapter is opened and closed around each use further down rather than held open.
		MetroDB = new MetroDBAdapter(_self);
		onoffseekbar = (Button) findViewById(R.id.control_seekbar1);
		onoffseekbar.setOnClickListener(this);
		TxtValue = (TextView) findViewById(R.id.TxtValue);
		TxtChange = (TextView) findViewById(R.id.TxtChange);
		TxtPctChange = (TextView) findViewById(R.id.TxtPctChange);
		getCat();
	}

	/**
	 * Builds a dialog whose only content is a full-size WebView showing a bundled asset page with
	 * JavaScript enabled.
	 */
	private AlertDialog getAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_self);
		LayoutInflater factory = (LayoutInflater) _self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = factory.inflate(R.layout.disclaimer, null);
		final WebView wv = (WebView) view.findViewById(R.id.WebDisclaimer);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl("file:///android_asset/adsplash.html");
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		builder.setView(view);
		return builder.create();
	}

	/**
	 * Shows a loading dialog whose cancel finishes the activity, then loads categories on a worker
	 * thread; returns true in every case, before the thread has done any work.
	 */
	private boolean getCat() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get cat list.");
		}
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		new Thread() {
			public void run() {
				try {
					// getCurrentData is called on the worker thread and returns the dynamic
					// subcategories, each holding at least "name" and "catId".
					subCatItem = rat.getCommonTaker(tabNo, ResourceTaker.array2ArrayList(ResourceTaker.catTagName), ResourceTaker.array2ArrayList(ResourceTaker.catTagType)).getCurrentData();
					// Twelve fixed titles come first so that gallery position 12 + k maps to
					// subCatItem k; with 3 dynamic categories arrCat has 15 titles and position 14
					// selects subCatItem 2.
					for (int i = 0; i < 12; i++) {
						if (i == 0) {
							list_cat.add(getString(R.string.finance_subcat1));
						}
						else {
							// the remaining static category titles are consecutive string resources
							list_cat.add(getString(R.string.finance_subcat1 + i));
						}
					}
					for (int i = 0; i < subCatItem.size(); i++) {
						list_cat.add((String) subCatItem.get(i).dataHash.get("name"));
					}
					arrCat = list_cat.toArray(new String[list_cat.size()]);
					// Takes the index figures already held by rat, so the first layout can show
					// the strip without its own request.
					hsiItem = rat.hsiItemShare;
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: NEW");
					}
					ResourceTaker.getLogTool().addLogItem("Finance_", "News_", "Index");
					// Called only after arrCat is complete, since this chain ends in buildLayout,
					// whose WordAdapter sizes its view cache from arrCat.
					getNewsListFirst();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return true;
	}

	/**
	 * Loads the first list, category 1 news, from data rat already holds instead of making a
	 * request, then runs the database sync on another worker thread.
	 */
	private void getNewsListFirst() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get news list first time.");
		}
		new Thread() {
			public void run() {
				try {
					commonItem = rat.commonItemShare;
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), commonItem == null ? "commonItem is null" : "commonItem is not null");
					}
					// Insert comes first so getIdReadStatus finds a row for each current id, and
					// the stale-row delete runs last, after the read flags are read.
					insertIdToDB();
					getIdReadStatus();
					deleteOutDateId();
					// The message is handled on the thread that created DBhandler, the UI thread,
					// so the views are only touched there.
					DBhandler.sendEmptyMessage(0);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Every message, whatever its content, builds or refreshes the layout and closes the loading
	 * dialog; all four list loaders end by sending one.
	 */
	private Handler DBhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			buildLayout();
			_self.dismissLoading();
		}
	};

	/**
	 * Queues one row per current newsId with category strCat, subcategory intPos and status "no";
	 * endInsert sits in finally so the batch is always ended, even if a row throws.
	 */
	private void insertIdToDB() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now check Id From DB");
		}
		MetroDB.open();
		MetroDB.startInsert();
		try {
			for (int i = 0; i < commonItem.size(); i++) {
				String strNewsId = (String) commonItem.get(i).dataHash.get("newsId");
				// The subcategory is the gallery position as text, so the hosted-column list at
				// position 4 is stored under "4".
				String strSubCat = String.valueOf(intPos);
				MetroDB.insertQueue(strNewsId, strCat, strSubCat, "no");
			}
		}
		finally {
			MetroDB.endInsert();
		}
		MetroDB.close();
	}
	
	/**
	 * Same as insertIdToDB but over expertItem; every expert's articles are stored under
	 * subcategory "6", because intPos stays 6 on the expert category.
	 */
	private void insertIdToDBExpert() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now check Id From DB");
		}
		MetroDB.open();
		MetroDB.startInsert();
		try {
			for (int i = 0; i < expertItem.size(); i++) {
				String strNewsId = (String) expertItem.get(i).dataHash.get("newsId");
				String strSubCat = String.valueOf(intPos);
				MetroDB.insertQueue(strNewsId, strCat, strSubCat, "no");
			}
		}
		finally {
			MetroDB.endInsert();
		}
		MetroDB.close();
	}

	/**
	 * Rebuilds list_read from the database, taking the "read" column of the first row found for
	 * each current newsId in list order. An id with no row adds nothing, so alignment with the
	 * list relies on the insert done just before; any exception ends the loop silently.
	 */
	private void getIdReadStatus() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get Id read status");
		}
		list_read.clear();
		MetroDB.open();
		try {
			for (int i = 0; i < commonItem.size(); i++) {
				String strNewsId = (String) commonItem.get(i).dataHash.get("newsId");
				Cursor cur = MetroDB.getStatus(strNewsId);
				if (cur.moveToFirst()) {
					list_read.add(cur.getString(cur.getColumnIndex("read")));
				}
				// Only the first row per id counts; the rest are stepped over before the cursor is
				// closed.
				while (cur.moveToNext()) {}
				cur.close();
			}
		}
		catch (Exception e) {}
		MetroDB.close();
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Id list size: " + list_read.size());
		}
	}
	
	/**
	 * Same lookup over expertItem, filling list_read for ExpertAdapter.
	 */
	private void getIdReadStatusExpert() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get Id read status");
		}
		list_read.clear();
		MetroDB.open();
		try {
			for (int i = 0; i < expertItem.size(); i++) {
				String strNewsId = (String) expertItem.get(i).dataHash.get("newsId");
				Cursor cur = MetroDB.getStatus(strNewsId);
				if (cur.moveToFirst()) {
					list_read.add(cur.getString(cur.getColumnIndex("read")));
				}
				while (cur.moveToNext()) {}
				cur.close();
			}
		}
		catch (Exception e) {}
		MetroDB.close();
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Id list size: " + list_read.size());
		}
	}

	/**
	 * Removes queued ids of this category and subcategory that the server no longer lists. If the
	 * database holds A, B and C and the new list is B, C and D, only A is deleted; D was inserted
	 * just before.
	 */
	private void deleteOutDateId() {
		String strSubCat = String.valueOf(intPos);
		list_all_db.clear();
		MetroDB.open();
		try {
			Cursor cur = MetroDB.getQueueByCat(strCat, strSubCat);
			if (cur.moveToFirst()) {
				do {
					list_all_db.add(cur.getString(cur.getColumnIndex("newsId")));
				} while (cur.moveToNext());
			}
			cur.close();
			ArrayList<String> currIdArr = new ArrayList<String>();
			for (int t = 0; t < commonItem.size(); t++) {
				currIdArr.add((String) commonItem.get(t).dataHash.get("newsId"));
			}
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "Now delete out date record by id. Size is: " + list_all_db.size());
			}
			for (int i = 0; i < list_all_db.size(); i++) {
				// Ids are compared as strings against the freshly built list of current ids.
				if (!currIdArr.contains(list_all_db.get(i).toString())) {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "This record is out date: " + list_all_db.get(i).toString());
					}
					MetroDB.deleteQueueByNewsId(list_all_db.get(i).toString());
				}
				else {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "This record is up to date");
					}
				}
			}
		}
		catch (Exception e) {}
		MetroDB.close();
	}
	
	/**
	 * Uses subcategory "6" like the insert, so opening one expert deletes the stored rows of any
	 * other expert whose ids are not in this list.
	 */
	private void deleteOutDateIdExpert() {
		String strSubCat = String.valueOf(intPos);
		list_all_db.clear();
		MetroDB.open();
		try {
			Cursor cur = MetroDB.getQueueByCat(strCat, strSubCat);
			if (cur.moveToFirst()) {
				do {
					list_all_db.add(cur.getString(cur.getColumnIndex("newsId")));
				} while (cur.moveToNext());
			}
			cur.close();
			ArrayList<String> currIdArr = new ArrayList<String>();
			for (int t = 0; t < expertItem.size(); t++) {
				currIdArr.add((String) expertItem.get(t).dataHash.get("newsId"));
			}
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "Now delete out date record by id. Size is: " + list_all_db.size());
			}
			for (int i = 0; i < list_all_db.size(); i++) {
				if (!currIdArr.contains(list_all_db.get(i).toString())) {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "This record is out date: " + list_all_db.get(i).toString());
					}
					MetroDB.deleteQueueByNewsId(list_all_db.get(i).toString());
				}
				else {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "This record is up to date");
					}
				}
			}
		}
		catch (Exception e) {}
		MetroDB.close();
	}
	
	/**
	 * Switches the tab to its list, shows a cancelable loading dialog and posts the request to
	 * _Handler. cattype must be a fixed position with tag arrays (1, 2, 4, 5, 10 or 11); returns
	 * true in every case, before any data arrives.
	 */
	private boolean getNewsList(final int cattype) {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		}
		WebTab.setVisibility(View.GONE);
		ListTab.setVisibility(View.VISIBLE);
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				// The tag and type arrays of the same index go together, so the parsed items carry
				// exactly the fields the adapters read for that position.
				CommonTaker taker = rat.getSubcateCommonTaker(tabNo, cattype, ResourceTaker.array2ArrayList(subcateTagName[cattype]), ResourceTaker.array2ArrayList(subcateTagType[cattype]), true);
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
					@Override
					public void recivedData(ArrayList<CommonItem> data) {
						isCalling = false;
						isCalled = true;
						commonItem = data;
						// The callback posts back to _Handler before deciding what to do, then
						// moves the database work to a new thread so the UI thread does not wait
						// on it.
						_Handler.post(new Runnable() {
							@Override
							public void run() {
								// With null data no message reaches DBhandler, so the list keeps
								// its previous rows.
								if (commonItem != null) {
									new Thread() {
										public void run() {
											insertIdToDB();
											getIdReadStatus();
											deleteOutDateId();
											DBhandler.sendEmptyMessage(0);
										}
									}.start();
								}
								else {
									if (ResourceTaker.ISDEBUG) {
										Log.i(this.getClass().getName(), "commonItem is null");
									}
								}
							}
						});
					}

					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
						_self.showError("", strMessage, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								_self.dismissLoading();
								finish();
							}
						});
					}
				});
			}
		});
		return true;
	}
	
	/**
	 * Loads the forex table for strForexCat. It has no read tracking, so the callback calls
	 * buildLayout directly without any database step and closes the loading dialog itself.
	 */
	private boolean getForexList(final int cattype) {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		}
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTaker taker = rat.getForexByCat(tabNo, cattype, ResourceTaker.array2ArrayList(subcateTagName[cattype]), ResourceTaker.array2ArrayList(subcateTagType[cattype]), strForexCat, true);
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
					@Override
					public void recivedData(ArrayList<CommonItem> data) {
						isCalling = false;
						isCalled = true;
						commonItem = data;
						_Handler.post(new Runnable() {
							@Override
							public void run() {
								// An empty or null table leaves the previous rows showing.
								if (commonItem != null && commonItem.size() > 0) {
									buildLayout();
								}
								else {
									if (ResourceTaker.ISDEBUG) {
										Log.i(this.getClass().getName(), "commonItem is null");
									}
								}
							}
						});
						if (isCalled) {
							_self.dismissLoading();
						}
					}

					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
						_self.showError("", strMessage, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								_self.dismissLoading();
								finish();
							}
						});
					}
				});
			}
		});
		return true;
	}
	
	/**
	 * Fetches the expert names for category 6 and, when some arrive, opens the picker; the chosen
	 * expert's articles are loaded by getExpertList.
	 */
	private boolean getExpertNameList(final int cattype) {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		}
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTaker taker = rat.getExpertNameByCat(tabNo, cattype, ResourceTaker.array2ArrayList(subcateTagName[cattype]), ResourceTaker.array2ArrayList(subcateTagType[cattype]), true);
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
					@Override
					public void recivedData(ArrayList<CommonItem> data) {
						isCalling = false;
						isCalled = true;
						expertNameItem = data;
						_Handler.post(new Runnable() {
							@Override
							public void run() {
								// Both lists are cleared and refilled together, so picker index i
								// still matches expert id i.
								list_expert_id.clear();
								list_expert_name.clear();
								if (expertNameItem != null && expertNameItem.size() > 0) {
									for (int i = 0; i < expertNameItem.size(); i++) {
										list_expert_id.add((String) expertNameItem.get(i).dataHash.get("expertId"));
										list_expert_name.add((String) expertNameItem.get(i).dataHash.get("expert"));
									}
									showExpertName(cattype);
								}
								else {
									if (ResourceTaker.ISDEBUG) {
										Log.i(this.getClass().getName(), "expertNameItem is null");
									}
								}
							}
						});
						if (isCalled) {
							_self.dismissLoading();
						}
					}

					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
						_self.showError("", strMessage, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								_self.dismissLoading();
								finish();
							}
						});
					}
				});
			}
		});
		return true;
	}
	
	/**
	 * Non-cancelable single-choice dialog with nothing preselected (-1), so back does not close
	 * it. A tap closes it and loads the articles of the expert at that index.
	 */
	private void showExpertName(final int cattype) {
		final String[] chooseExpert = list_expert_name.toArray(new String[list_expert_name.size()]);
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(_self);
		alt_bld.setSingleChoiceItems(chooseExpert, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				dialog.cancel();
				getExpertList(cattype, item);
			}
		});
		alt_bld.setCancelable(false);
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	/**
	 * Requests the articles of the expert at list_expert_id[position], stores them in expertItem
	 * and runs the expert database sync; DBhandler then calls buildLayout, and with intPos 6
	 * showList attaches ExpertAdapter.
	 */
	private boolean getExpertList(final int cattype, final int position) {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		}
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTaker taker = rat.getExpertByCat(tabNo, cattype, ResourceTaker.array2ArrayList(expertTagName), ResourceTaker.array2ArrayList(expertTagType), list_expert_id.get(position).toString(), true);
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
					@Override
					public void recivedData(ArrayList<CommonItem> data) {
						isCalling = false;
						isCalled = true;
						expertItem = data;
						_Handler.post(new Runnable() {
							@Override
							public void run() {
								if (expertItem != null) {
									new Thread() {
										public void run() {
											insertIdToDBExpert();
											getIdReadStatusExpert();
											deleteOutDateIdExpert();
											DBhandler.sendEmptyMessage(0);
										}
									}.start();
								}
								else {
									if (ResourceTaker.ISDEBUG) {
										Log.i(this.getClass().getName(), "expertItem is null");
									}
								}
							}
						});
					}

					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
						_self.showError("", strMessage, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								_self.dismissLoading();
								finish();
							}
						});
					}
				});
			}
		});
		return true;
	}

	/**
	 * Loads the dynamic category named by catId, which must be set first, using the dynamic tag
	 * set held by ResourceTaker. Results go to commonItem, and the sync stores them under the
	 * gallery position, so position 13 uses subcategory "13".
	 */
	private boolean getDynamicList() {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get subcat list: " + catId);
		}
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTaker taker = rat.getDynamicSubcateCommonTaker(tabNo, catId, ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagName), ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagType), true);
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
					@Override
					public void recivedData(ArrayList<CommonItem> data) {
						isCalling = false;
						isCalled = true;
						commonItem = data;
						_Handler.post(new Runnable() {
							@Override
							public void run() {
								if (commonItem != null) {
									new Thread() {
										public void run() {
											insertIdToDB();
											getIdReadStatus();
											deleteOutDateId();
											DBhandler.sendEmptyMessage(0);
										}
									}.start();
								}
								else {
									if (ResourceTaker.ISDEBUG) {
										Log.i(this.getClass().getName(), "commonItem is null");
									}
								}
							}
						});
					}

					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
						_self.showError("", strMessage, new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								_self.dismissLoading();
								finish();
							}
						});
					}
				});
			}
		});
		return true;
	}

	/**
	 * Schedules the index refresh 5 s out. The first call builds the whole screen and sets
	 * isBuildLayout; later calls only rebuild the list, adding the currency buttons when the forex
	 * category (3) is shown.
	 */
	private void buildLayout() {
		HSIHandler.postDelayed(hsitask, 5000);
		if (isBuildLayout == false) {
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "First build layout.");
			}
			// Sizes are set before the galleries and list are filled, so the first rows are laid
			// out at the final sizes.
			setReportImageSize();
			setGallerySize();
			showCatGallery();
			showBanner();
			showHSI();
			showList();
			isBuildLayout = true;
		}
		else {
			if (intPos == 3) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Refresh list.");
				}
				setForexLayout();
				showList();
			}
			else {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Refresh list.");
				}
				showList();
			}
		}
	}
	
	/**
	 * Chooses the on drawable for the selected currency and the off drawable for the other, then
	 * wires the three buttons. Each button requests category 3 again, with HKD or USD, or the
	 * current currency for refresh.
	 */
	private void setForexLayout() {
		if (strForexCat.equals("hkd")) {
			RC.resetImageResource(R.id.ImgHKD, R.drawable.forex_hkd_on);
			RC.resetImageResource(R.id.ImgUSD, R.drawable.forex_usd_off);
		}
		else {
			RC.resetImageResource(R.id.ImgHKD, R.drawable.forex_hkd_off);
			RC.resetImageResource(R.id.ImgUSD, R.drawable.forex_usd_on);
		}
		ImageView ImgHKD = (ImageView) findViewById(R.id.ImgHKD);
		ImgHKD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strForexCat = "hkd";
				getForexList(3);
			}
		});
		ImageView ImgUSD = (ImageView) findViewById(R.id.ImgUSD);
		ImgUSD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				strForexCat = "usd";
				getForexList(3);
			}
		});
		ImageView ImgRefresh = (ImageView) findViewById(R.id.ImgRefresh);
		ImgRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getForexList(3);
			}
		});
	}

	/**
	 * Builds an inline page for the banner WebView: a viewport at rat's screen width and an image
	 * link that carries the device id, the width and a random number. Scale is 1.33 at width 240,
	 * 0.67 above 320 and 1.0 otherwise, so 320 gives 1.0 and 480 gives 0.67.
	 */
	private void showBanner() {
		WebView wv = (WebView) findViewById(R.id.WebBanner);
		wv.getSettings().setJavaScriptEnabled(true);
		int intWidth = rat.getScreenWidth();
		String strScale = "1.0";
		if (rat.getScreenWidth() == 240) {
			strScale = "1.33";
		}
		else if (rat.getScreenWidth() > 320) {
			strScale = "0.67";
		}
		String strBanner = "<html><head>";
		strBanner += "<meta name=\"viewport\" content=\"width=" + intWidth + "; initial-scale=" + strScale + "; maximum-scale=1.0;minimum-scale=1.0\">";
		strBanner += "</head><body style=\"margin-left:0; margin-right:0; margin-top:0; margin-bottom:0; align:center\">";
		strBanner += "<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=YOUR_BANNER_KEY&s=" + rat.getDeviceId() + "\"><img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=YOUR_BANNER_KEY&s=" + rat.getDeviceId() + "&w=" + intWidth +
				"&rnd=" + rat.getRandNo() + "\" border=\"0\" width=\"" + intWidth + "\" /></a>";
		strBanner += "</body></html>";
		wv.loadData(strBanner, "text/html", "utf-8");
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Banner link: " + strBanner);
		}
	}

	/**
	 * Returns the display width as a percent of rat's screen width, truncated: a 480-pixel display
	 * against 320 gives 150.
	 */
	private int getInitScale() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		Double val = new Double(width) / new Double(rat.getScreenWidth());
		return Double.valueOf(val * 100).intValue();
	}

	/**
	 * Shows the strip only when data exists, using the first item's Value, Change and PctChange. A
	 * figure containing "-" is drawn red and any other green, so "-12.3" is red and "+5.0" green.
	 */
	private void showHSI() {
		if (hsiItem != null && hsiItem.size() > 0) {
			LinearLayout LinearHSI = (LinearLayout) findViewById(R.id.LinearHSI);
			LinearHSI.setVisibility(View.VISIBLE);
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "HSI has content.");
			}
			((TextView) findViewById(R.id.TxtValue)).setText((String) hsiItem.get(0).dataHash.get("Value"));
			String strChange = (String) hsiItem.get(0).dataHash.get("Change");
			String strPctChange = (String) hsiItem.get(0).dataHash.get("PctChange");
			((TextView) findViewById(R.id.TxtChange)).setText(strChange);
			((TextView) findViewById(R.id.TxtPctChange)).setText(strPctChange);
			if (strChange.contains("-")) {
				((TextView) findViewById(R.id.TxtChange)).setTextColor(getResources().getColor(R.color.red));
			}
			else {
				((TextView) findViewById(R.id.TxtChange)).setTextColor(getResources().getColor(R.color.detail_green));
			}
			if (strPctChange.contains("-")) {
				((TextView) findViewById(R.id.TxtPctChange)).setTextColor(getResources().getColor(R.color.red));
			}
			else {
				((TextView) findViewById(R.id.TxtPctChange)).setTextColor(getResources().getColor(R.color.detail_green));
			}
			((TextView) findViewById(R.id.TxtName)).getPaint().setFakeBoldText(true);
			((TextView) findViewById(R.id.TxtValue)).getPaint().setFakeBoldText(true);
			((TextView) findViewById(R.id.TxtChange)).getPaint().setFakeBoldText(true);
			((TextView) findViewById(R.id.TxtPctChange)).getPaint().setFakeBoldText(true);
		}
		else {
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "HSI has not content.");
			}
		}
	}

	/**
	 * Refreshes the index, then schedules itself again 30 s later; the chain stops only when
	 * onDestroy removes it from HSIHandler.
	 */
	private Runnable hsitask = new Runnable(){
		public void run()
		{
			refreshHSI();
			HSIHandler.postDelayed(this, 30000);
		}
	};

	/**
	 * Fetches the HSI feed again and shows it; a failed refresh keeps the figures shown. The
	 * taker the start screen loaded is reused, with its tags.
	 */
	private void refreshHSI() {
		rat.getHSICommonTaker(tabNo, 1, ResourceTaker.array2ArrayList(new String[] { "Value", "Change", "PctChange" }),
				ResourceTaker.array2ArrayList(new Integer[] { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD }), false)
				.getData(new BasicCallBack<ArrayList<CommonItem>>() {
					public void recivedData(ArrayList<CommonItem> data) {
						hsiItem = data;
						showHSI();
					}

					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "HSI refresh fail", ex);
					}
				});
	}
	
	/**
	 * Hides the list and drops its adapter, then loads url with JavaScript on.
	 * shouldOverrideUrlLoading loads each followed link in the same WebView and returns true, so
	 * links never leave the tab.
	 */
	private void showWebView(String url) {
		ListTab.setAdapter(null);
		ListTab.setVisibility(View.GONE);
		WebTab.setVisibility(View.VISIBLE);
		WebTab.clearView();
		WebTab.getSettings().setJavaScriptEnabled(true);
		WebTab.loadUrl(url);
		WebTab.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				Log.i("WebView", "This is for load it internal: " + url);
				return true;
			}
		});
		WebTab.requestFocus(View.FOCUS_DOWN);
		// Down and up touches take focus so fields inside the page can get keyboard input;
		// returning false lets the WebView handle the touch itself.
		WebTab.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Clears the old adapter, shows the header panel for the category (forex titles for 3, report
	 * panel for 10, none otherwise) and attaches a new adapter. Each call creates a fresh adapter,
	 * so its row cache starts empty and matches the current list size.
	 */
	private void showList() {
		Log.i("ActivityTab1", "showList");
		ListTab.setAdapter(null);
		if (intPos == 3) {
			((RelativeLayout) findViewById(R.id.RelativeForexCurrency)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.LinearReport)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearForexTitle)).setVisibility(View.VISIBLE);
		}
		else if (intPos == 10) {
			((RelativeLayout) findViewById(R.id.RelativeForexCurrency)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearReport)).setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.LinearForexTitle)).setVisibility(View.GONE);
		}
		else {
			((RelativeLayout) findViewById(R.id.RelativeForexCurrency)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearReport)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.LinearForexTitle)).setVisibility(View.GONE);
		}
		// Position 6 lists expertItem; every other position lists commonItem through ImageAdapter.
		if(intPos == 6){
			ExpertAdapter ea = new ExpertAdapter(_self);
			ListTab.setAdapter(ea);
			ListTab.setOnItemClickListener(ea);
		}
		else{
			ImageAdapter ia = new ImageAdapter(_self);
			ListTab.setAdapter(ia);
			ListTab.setOnItemClickListener(ia);
		}
	}

	/**
	 * Keeps a 480:344 aspect for the report picture; a width of 320 gives 320 * 344 / 480 = 229
	 * after integer division.
	 */
	private void setReportImageSize() {
		int intGalleryWidth = rat.getScreenWidth();
		((ImageView) findViewById(R.id.ImgReport)).getLayoutParams().width = intGalleryWidth;
		((ImageView) findViewById(R.id.ImgReport)).getLayoutParams().height = intGalleryWidth * 344 / 480;
	}

	/**
	 * Gallery spacing rises with width: under 320 gives 40, under 480 gives 60, under 640 gives
	 * 90, else 120, so 480 gives 90. The category strip is 70/480 of the width tall (480 gives 70,
	 * 320 gives 46).
	 */
	private void setGallerySize() {
		int intGalleryWidth = rat.getScreenWidth();
		int gallerySpacing;
		if (intGalleryWidth < 320) {
			gallerySpacing = 40;
		}
		else if (intGalleryWidth < 480) {
			gallerySpacing = 60;
		}
		else if (intGalleryWidth < 640) {
			gallerySpacing = 90;
		}
		else {
			gallerySpacing = 120;
		}
		((Gallery) findViewById(R.id.GalleryCat)).getLayoutParams().width = intGalleryWidth;
		((Gallery) findViewById(R.id.GalleryCat)).getLayoutParams().height = intGalleryWidth * 70 / 480;
		((Gallery) findViewById(R.id.GalleryCat)).setSpacing(gallerySpacing);
		((Gallery) findViewById(R.id.GalleryImage)).getLayoutParams().height = intGalleryWidth;
		((Gallery) findViewById(R.id.GalleryImage)).setSpacing(gallerySpacing);
		// This runs only on the first build, when intPos is still 1, so the finance gallery there
		// gets the quarter-height branch: 480 wide gives 120 tall.
		if (intPos == 10) {
			((Gallery) findViewById(R.id.GalleryFinance)).getLayoutParams().height = intGalleryWidth;
			((Gallery) findViewById(R.id.GalleryFinance)).setSpacing(0);
		}
		else {
			((Gallery) findViewById(R.id.GalleryFinance)).getLayoutParams().width = intGalleryWidth;
			((Gallery) findViewById(R.id.GalleryFinance)).getLayoutParams().height = intGalleryWidth / 4;
			((Gallery) findViewById(R.id.GalleryFinance)).setSpacing(0);
		}
	}

	/**
	 * Fills the category strip and selects position 1, matching the news list already loaded.
	 * Selection only updates the arrows and colour; a click is what switches categories.
	 */
	private void showCatGallery() {
		((RelativeLayout) findViewById(R.id.RelativeCat)).setVisibility(View.VISIBLE);
		Gallery GalleryCat = (Gallery) findViewById(R.id.GalleryCat);
		WordAdapter wa = new WordAdapter(this);
		GalleryCat.setAdapter(wa);
		GalleryCat.setSelection(1);
		GalleryCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Arrows hide at the ends: with 15 titles, position 14 hides the right arrow and
				// position 0 hides the left.
				if (position == parent.getCount() - 1) {
					turn_right.setVisibility(View.GONE);
				}
				else {
					turn_right.setVisibility(View.VISIBLE);
				}
				if (position == 0) {
					turn_left.setVisibility(View.GONE);
				}
				else {
					turn_left.setVisibility(View.VISIBLE);
				}
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Your selected cat: " + position);
				}
				if (currentView != null) {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Hold the selected item color.");
					}
					((TextView) currentView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
				}
				else {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Nothing is selected.");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Nothing selected.");
				}
			}
		});
		GalleryCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "You clicked cat: " + position);
				}
				intPos = position;
				// the new list's first item, with no share link, until one is opened
				intDetailPos = 0;
				intSharePos = 99;
				// If a detail is open, the switcher flips back to the list first so the new
				// category's content is visible.
				if (ResourceTaker.isDetail_finance) {
					vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_in));
					vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_out));
					vsTool.showNext();
					ResourceTaker.isDetail_finance = false;
				}
				((TextView) currentView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
				((TextView) view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
				currentView = view;
				// Positions below 12 are the fixed categories handled by the switch; higher ones
				// map to subCatItem.
				if (position < 12) {
					switch (position) {
						case 0:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: FAVORITE");
							}
							ResourceTaker.isWebview_finance = true;
							ResourceTaker.getLogTool().addLogItem("Finance_", "Favorite_", "Index");
							// Positions 0, 7, 8 and 9 show web pages and fetch no list, which is
							// why their tag arrays are empty.
							showWebView("http://m.broadcaster.example/104/tc/polling/myportfolio_delay_iphone.aspx");
							break;
						case 1:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: NEW");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "News_", "Index");
							getNewsList(position);
							break;
						case 2:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: WARRANT");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "Warrant_", "Index");
							getNewsList(position);
							break;
						case 3:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: FOREX");
							}
							ResourceTaker.isWebview_finance = true;
							ResourceTaker.getLogTool().addLogItem("Finance_", "Forex_", "Index");
							WebTab.setVisibility(View.GONE);
							ListTab.setVisibility(View.VISIBLE);
							// Every entry to forex starts on HKD, whatever currency was chosen
							// last time.
							strForexCat = "hkd";
							getForexList(position);
							break;
						case 4:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: HOSTCOLUMN");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "HostColumn_", "Index");
							getNewsList(position);
							break;
						case 5:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: MORNINGCALL");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "MorningCall_", "Index");
							getNewsList(position);
							break;
						case 6:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: EXPERT");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "Expert_", "Index");
							WebTab.setVisibility(View.GONE);
							ListTab.setVisibility(View.VISIBLE);
							// Only the expert picker opens here; the list fills after a name is
							// chosen.
							getExpertNameList(position);
							Log.i("showCatGallery", "CustomItem ArrayList size : " + commonItem.size());
							break;
						case 7:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: CINDEX");
							}
							ResourceTaker.isWebview_finance = true;
							ResourceTaker.getLogTool().addLogItem("Finance_", "cindex_", "Index");
							showWebView("http://www.broadcaster.example/General/iPhone/cindex.html");
							break;
						case 8:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: TOP10");
							}
							ResourceTaker.isWebview_finance = true;
							ResourceTaker.getLogTool().addLogItem("Finance_", "top10_", "Index");
							showWebView("http://www.broadcaster.example/General/iPhone/toprank.html");
							break;
						case 9:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: TOP20");
							}
							ResourceTaker.isWebview_finance = true;
							ResourceTaker.getLogTool().addLogItem("Finance_", "top20_", "Index");
							showWebView("http://www.broadcaster.example/General/iPhone/warranttoprank.html");
							break;
						case 10:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: RESEARCHREPORT");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "ResearchReport_", "Index");
							getNewsList(position);
							break;
						case 11:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Index]: DAILYREPORT");
							}
							ResourceTaker.isWebview_finance = false;
							ResourceTaker.getLogTool().addLogItem("Finance_", "DailyReport_", "Index");
							getNewsList(position);
							break;
					}
				}
				else {
					// Position 12 maps to subCatItem 0, the first dynamic category appended by
					// getCat.
					catId = (String) subCatItem.get(position - 12).dataHash.get("catId");
					ResourceTaker.isWebview_finance = false;
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "AC Log [Finance] [Dynamic] [Index]: " + catId);
					}
					ResourceTaker.getLogTool().addLogItem("Finance_", catId + "_", "Index");
					WebTab.setVisibility(View.GONE);
					ListTab.setVisibility(View.VISIBLE);
					getDynamicList();
				}
			}
		});

	}

	/**
	 * Fills the detail pane with text only, hiding every image area, and makes this activity the
	 * SeekBar listener so the slider resizes these three texts.
	 */
	private void showDetail(String title, String date, String content) {
		((TextView) findViewById(R.id.TxtDetailTitle)).setText(title);
		((TextView) findViewById(R.id.TxtDetailTitle)).getPaint().setFakeBoldText(true);
		((TextView) findViewById(R.id.TxtDetailDate)).setText(date);
		((TextView) findViewById(R.id.TxtDetailContent)).setText(content);
		((Gallery) findViewById(R.id.GalleryImage)).setVisibility(View.GONE);
		((Gallery) findViewById(R.id.GalleryFinance)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ImgDetailIcon)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ImgReport)).setVisibility(View.GONE);
		((SeekBar) findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(this);
	}

	/**
	 * Shows a report detail with its picture loaded through imageLoader_hd; tapping the picture
	 * opens DetailImage with the URL under "DETAIL".
	 */
	private void showDetailReportImage(String title, String date, String content, final String strReport) {
		((TextView) findViewById(R.id.TxtDetailTitle)).setText(title);
		((TextView) findViewById(R.id.TxtDetailTitle)).getPaint().setFakeBoldText(true);
		((TextView) findViewById(R.id.TxtDetailDate)).setText(date);
		((TextView) findViewById(R.id.TxtDetailContent)).setText(content);
		((Gallery) findViewById(R.id.GalleryImage)).setVisibility(View.GONE);
		((Gallery) findViewById(R.id.GalleryFinance)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ImgDetailIcon)).setVisibility(View.GONE);
		((SeekBar) findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(this);
		ImageView ImgReport = (ImageView) findViewById(R.id.ImgReport);
		ImgReport.setTag(strReport);
		imageLoader_hd.DisplayImage(strReport, _self, ImgReport);
		ImgReport.setVisibility(View.VISIBLE);
		ImgReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Show large report image.");
				}
				Intent intent = new Intent();
				intent.setClass(_self, DetailImage.class);
				Bundle bundle = new Bundle();
				bundle.putString("DETAIL", strReport);
				intent.putExtras(bundle);
				_self.startActivity(intent);
			}
		});
	}

	/**
	 * Shows a dynamic item's detail, with its first image as an icon when that URL is non-empty. A
	 * worker thread then parses the item's add-ons and Detailhandler builds the audio and link
	 * rows on the UI thread.
	 */
	private void showDynamicDetailWithImage(final int position, String title, String date, String content, final String dynamicImage) {
		((TextView) findViewById(R.id.TxtDetailTitle)).setText(title);
		((TextView) findViewById(R.id.TxtDetailTitle)).getPaint().setFakeBoldText(true);
		((TextView) findViewById(R.id.TxtDetailDate)).setText(date);
		((TextView) findViewById(R.id.TxtDetailContent)).setText(content);
		((Gallery) findViewById(R.id.GalleryImage)).setVisibility(View.GONE);
		((Gallery) findViewById(R.id.GalleryFinance)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.ImgReport)).setVisibility(View.GONE);
		((SeekBar) findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(this);
		ImageView ImgDetailIcon = (ImageView) findViewById(R.id.ImgDetailIcon);
		if (dynamicImage != null && dynamicImage.length() > 0) {
			ImgDetailIcon.setTag(dynamicImage);
			imageLoader.DisplayImage(dynamicImage, _self, ImgDetailIcon);
			ImgDetailIcon.setVisibility(View.VISIBLE);
			ImgDetailIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Show large report image.");
					}
					Intent intent = new Intent();
					intent.setClass(_self, DetailImage.class);
					Bundle bundle = new Bundle();
					bundle.putString("DETAIL", dynamicImage);
					intent.putExtras(bundle);
					_self.startActivity(intent);
				}
			});
		}
		else {
			ImgDetailIcon.setVisibility(View.GONE);
		}
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});
		new Thread() {
			public void run() {
				// Add-on positions must be set before buildDetailAddon reads them, so the message
				// is sent only after this call returns.
				show_play_sound_button(position);
				Detailhandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Each message builds the add-on rows for the opened item and closes the loading dialog opened
	 * by showDynamicDetailWithImage.
	 */
	private Handler Detailhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			buildDetailAddon();
			_self.dismissLoading();
		}
	};

	/**
	 * Warrant detail: the first image becomes the icon when present, and the remaining images fill
	 * the finance gallery.
	 */
	private void showDetailFinanceImage(String title, String date, String content, String strDetailIcon, ArrayList<String> list_image) {
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Icon url: " + strDetailIcon);
		}
		((TextView) findViewById(R.id.TxtDetailTitle)).setText(title);
		((TextView) findViewById(R.id.TxtDetailTitle)).getPaint().setFakeBoldText(true);
		((TextView) findViewById(R.id.TxtDetailDate)).setText(date);
		((TextView) findViewById(R.id.TxtDetailContent)).setText(content);
		((ImageView) findViewById(R.id.ImgReport)).setVisibility(View.GONE);
		ImageView ImgDetailIcon = (ImageView) findViewById(R.id.ImgDetailIcon);
		if (strDetailIcon != null && strDetailIcon.length() > 0) {
			ImgDetailIcon.setTag(strDetailIcon);
			imageLoader.DisplayImage(strDetailIcon, _self, ImgDetailIcon);
			ImgDetailIcon.setVisibility(View.VISIBLE);
		}
		else {
			ImgDetailIcon.setVisibility(View.GONE);
		}
		showFinanceGallery(list_image);
		((SeekBar) findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(this);
	}

	/**
	 * Puts list_image into the image gallery starting at the first picture; its listeners only
	 * log.
	 */
	private void showImageGallery(ArrayList<String> list_image) {
		Gallery GalleryImage = (Gallery) findViewById(R.id.GalleryImage);
		OnlineImageAdapter imageAdapter_1 = new OnlineImageAdapter(this);
		imageAdapter_1.setmImageIds(list_image);
		GalleryImage.setVisibility(View.VISIBLE);
		GalleryImage.setAdapter(null);
		GalleryImage.setAdapter(imageAdapter_1);
		GalleryImage.setSelection(0);
		GalleryImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Your selected cat: " + position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Nothing selected.");
				}
			}
		});
		GalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "You clicked cat: " + position);
				}
			}
		});
	}
	/**
	 * Fills the finance gallery with list_image; a tap opens DetailImage with the URL at the
	 * tapped index, which matches because the adapter holds the same list.
	 */
	private void showFinanceGallery(final ArrayList<String> list_image) {
		Gallery GalleryImage = (Gallery) findViewById(R.id.GalleryFinance);
		OnlineImageAdapter imageAdapter_1 = new OnlineImageAdapter(this);
		imageAdapter_1.setmImageIds(list_image);
		GalleryImage.setVisibility(View.VISIBLE);
		GalleryImage.setAdapter(null);
		GalleryImage.setAdapter(imageAdapter_1);
		GalleryImage.setSelection(0);
		GalleryImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Your selected cat: " + position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Nothing selected.");
				}
			}
		});
		GalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "You clicked cat: " + position);
				}
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Show large report image.");
				}
				Intent intent = new Intent();
				intent.setClass(_self, DetailImage.class);
				Bundle bundle = new Bundle();
				bundle.putString("DETAIL", list_image.get(position));
				intent.putExtras(bundle);
				_self.startActivity(intent);
			}
		});
	}

	/**
	 * Back while a detail is open flips the switcher to the list and consumes the key; the
	 * repeat-count check keeps a held key from flipping more than once. Any other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && ResourceTaker.isDetail_finance) {
			vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_in));
			vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_out));
			vsTool.showNext();
			ResourceTaker.isDetail_finance = false;
			handled = true;
		}
		else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Gallery adapter with one cached view per category title. The first call for a position
	 * inflates the row, caches its root but returns the TxtCat TextView itself, while later calls
	 * return the cached root; callers use findViewById(R.id.TxtCat), which finds the text in
	 * either case.
	 */
	public class WordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context mContext;
		private View[] listView = new View[arrCat.length];

		public WordAdapter(Context c) {
			mContext = c;
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
			}
		}

		@Override
		public int getCount() {
			return arrCat.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = listView[position];
			if (view != null) {
				// Position 1 becomes the first highlighted cell; once the user has picked another
				// cell, a cached position 1 is repainted green so two cells are not orange.
				if (currentView == null && position == 1) {
					((TextView) view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
					currentView = view;
				}
				else if (currentView != null && position == 1 && currentView != view) {
					((TextView) view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
				}
			}
			else {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.gallery_text, null);
				TextView TxtCat = (TextView) view.findViewById(R.id.TxtCat);
				TxtCat.setText(arrCat[position]);
				if (currentView == null && position == 1) {
					((TextView) view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
					currentView = view;
				}
				listView[position] = view;
				view = TxtCat;
			}
			return view;
		}

		/**
		 * Posts a runnable that only logs; nothing here changes the read flags or the view.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "You clicked: " + position);
			}
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Now set read status point to invisible");
					}
				}
			});
		}
	}

	/**
	 * List adapter over commonItem that builds each row once and keeps it in listView, sized from
	 * commonItem when the adapter is created. The row layout and the fields shown depend on
	 * intPos; read markers appear only for categories 1, 4, 5, 6 and 11.
	 */
	public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context mContext;
		private View[] listView = new View[commonItem.size()];

		public ImageAdapter(Context c) {
			mContext = c;
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
			}
		}

		@Override
		public int getCount() {
			return commonItem.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = listView[position];
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Dynamic rows show title, description and the first image as icon.
				if (intPos > 11) {
					view = layoutInflater.inflate(R.layout.row_dynamic, null);
					CommonItem CommonItemPos = commonItem.get(position);
					String strTitle = (String) CommonItemPos.dataHash.get("title");
					String strDesc = (String) CommonItemPos.dataHash.get("desc");
					ArrayList<String> list_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
					((TextView) view.findViewById(R.id.TxtTitle)).setText(strTitle);
					((TextView) view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
					((TextView) view.findViewById(R.id.TxtDesc)).setText(strDesc);
					ImageView ImgIcon = (ImageView) view.findViewById(R.id.ImgIcon);
					if (list_image != null && list_image.size() > 0) {
						ImgIcon.setTag(list_image.get(0));
						imageLoader.DisplayImage(list_image.get(0), _self, ImgIcon);
					}
				}
				else {
					// Layout by category: 10 report rows, 3 forex rows, 2 rows with a thumbnail,
					// all others plain news rows.
					switch (intPos) {
						case 10:
							view = layoutInflater.inflate(R.layout.row_report, null);
							break;
						case 3:
							view = layoutInflater.inflate(R.layout.row_forex, null);
							break;
						case 2:
							view = layoutInflater.inflate(R.layout.row_thumb, null);
							break;
						default:
							view = layoutInflater.inflate(R.layout.row_news, null);
							break;
					}
					CommonItem CommonItemPos = commonItem.get(position);
					String strTitle = "";
					String strDate = "";
					String strCurrency = "";
					String strSell = "";
					String strBuy = "";
					String strHigh = "";
					String strLow = "";
					String strStock = "";
					String strSuggested = "";
					String strTarget = "";
					ArrayList<String> list_image = new ArrayList<String>();
					// Fields follow the tag arrays: forex rows read currency, sell, buy, high and
					// low, and report rows read stock, suggested, target and date.
					switch (intPos) {
						case 3:
							strCurrency = (String) CommonItemPos.dataHash.get("currency");
							strSell = (String) CommonItemPos.dataHash.get("sell");
							strBuy = (String) CommonItemPos.dataHash.get("buy");
							strHigh = (String) CommonItemPos.dataHash.get("high");
							strLow = (String) CommonItemPos.dataHash.get("low");
							break;
						case 2:
							strTitle = (String) CommonItemPos.dataHash.get("title");
							strDate = (String) CommonItemPos.dataHash.get("date");
							list_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
							break;
						case 6:
							strTitle = (String) CommonItemPos.dataHash.get("expert");
							break;
						case 10:
							strStock = (String) CommonItemPos.dataHash.get("stock");
							strSuggested = (String) CommonItemPos.dataHash.get("suggested");
							strTarget = (String) CommonItemPos.dataHash.get("target");
							strDate = (String) CommonItemPos.dataHash.get("date");
							break;
						default:
							strTitle = (String) CommonItemPos.dataHash.get("title");
							strDate = (String) CommonItemPos.dataHash.get("date");
							break;
					}
					switch (intPos) {
						case 3:
							((TextView) view.findViewById(R.id.TxtCurrency)).setText(strCurrency);
							((TextView) view.findViewById(R.id.TxtSell)).setText(strSell);
							((TextView) view.findViewById(R.id.TxtBuy)).setText(strBuy);
							((TextView) view.findViewById(R.id.TxtHigh)).setText(strHigh);
							((TextView) view.findViewById(R.id.TxtLow)).setText(strLow);
							break;
						case 10:
							((TextView) view.findViewById(R.id.TxtStock)).setText(strStock);
							((TextView) view.findViewById(R.id.TxtSuggested)).setText(strSuggested);
							((TextView) view.findViewById(R.id.TxtTarget)).setText(strTarget);
							((TextView) view.findViewById(R.id.TxtDate)).setText(strDate);
							break;
						case 2:
							((TextView) view.findViewById(R.id.TxtTitle)).setText(strTitle);
							((TextView) view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
							((TextView) view.findViewById(R.id.TxtDate)).setText(strDate);
							ImageView ImgIcon = (ImageView) view.findViewById(R.id.ImgIcon);
							if (list_image != null && list_image.size() > 0) {
								ImgIcon.setTag(list_image.get(0));
								imageLoader.DisplayImage(list_image.get(0), _self, ImgIcon);
							}
							break;
						default:
							((TextView) view.findViewById(R.id.TxtTitle)).setText(strTitle);
							((TextView) view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
							((TextView) view.findViewById(R.id.TxtDate)).setText(strDate);
							break;
					}
				}
				// Row i reads list_read[i], so list_read must hold an entry for each row; "no"
				// shows the unread dot and anything else greys the title.
				if (intPos == 1 || intPos == 4 || intPos == 5 || intPos == 6 || intPos == 11) {
					String strRead = list_read.get(position).toString();
					if (strRead.equals("no")) {
						((ImageView) view.findViewById(R.id.ImgRead)).setVisibility(View.VISIBLE);
					}
					else {
						((ImageView) view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
						((TextView) view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
					}
				}
				listView[position] = view;
			}
			return view;
		}

		/**
		 * Collects the tapped item's fields for its category, marks the item read in the database
		 * for tracked categories, then, except for forex, flips to the detail pane and picks its
		 * renderer.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			final CommonItem CommonItemPos = commonItem.get(position);
			intDetailPos = position;
			String strId = "";
			String strTitle;
			String strDate;
			String strContent;
			String strDetailIcon = "";
			String strDynamicImage = "";
			ArrayList<String> list_image = new ArrayList<String>();
			ArrayList<String> list_image_dynamic = new ArrayList<String>();
			((LinearLayout) findViewById(R.id.LinearPlay)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.TxtDetailMore)).setVisibility(View.GONE);
			// show_play_sound_button finds this item's share link, if it runs for it
			intSharePos = 99;
			if (intPos > 11) {
				strId = (String) CommonItemPos.dataHash.get("newsId");
				strTitle = (String) CommonItemPos.dataHash.get("title");
				strDate = (String) CommonItemPos.dataHash.get("date");
				strContent = (String) CommonItemPos.dataHash.get("content");
				// The image list is copied and its first URL becomes the detail icon.
				if (CommonItemPos.dataHash.get("image") != null) {
					list_image_dynamic = new ArrayList<String>();
					list_image_dynamic.addAll((ArrayList<String>) CommonItemPos.dataHash.get("image"));
					strDynamicImage = list_image_dynamic.get(0).toString();
				}
			}
			else {
				switch (intPos) {
					case 10:
						strId = (String) CommonItemPos.dataHash.get("newsId");
						strTitle = (String) CommonItemPos.dataHash.get("stock");
						strDate = (String) CommonItemPos.dataHash.get("date");
						strContent = (String) CommonItemPos.dataHash.get("content");
						if (CommonItemPos.dataHash.get("image") != null) {
							list_image = new ArrayList<String>();
							list_image.addAll((ArrayList<String>) CommonItemPos.dataHash.get("image"));
						}
						break;
					case 2:
						strId = (String) CommonItemPos.dataHash.get("newsId");
						strTitle = (String) CommonItemPos.dataHash.get("title");
						strDate = (String) CommonItemPos.dataHash.get("date");
						strContent = (String) CommonItemPos.dataHash.get("content");
						// For warrants, a list [a, b, c] gives icon a and gallery [b, c];
						// list_warrant_image keeps the item's full list.
						list_image.removeAll(list_image);
						list_image = new ArrayList<String>();
						if (CommonItemPos.dataHash.get("image") != null) {
							list_image.addAll((ArrayList<String>) CommonItemPos.dataHash.get("image"));
							strDetailIcon = ((ArrayList<String>) CommonItemPos.dataHash.get("image")).get(0).toString();
							list_image.remove(0);
							list_warrant_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
						}
						else{
							strDetailIcon = "";
						}
						break;
					case 6:
						strTitle = (String) CommonItemPos.dataHash.get("expert");
						strDate = (String) CommonItemPos.dataHash.get("date");
						strContent = (String) CommonItemPos.dataHash.get("content");
						break;
					default:
						strId = (String) CommonItemPos.dataHash.get("newsId");
						strTitle = (String) CommonItemPos.dataHash.get("title");
						strDate = (String) CommonItemPos.dataHash.get("date");
						strContent = (String) CommonItemPos.dataHash.get("content");
						break;
				}
			}
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "You click position: " + position);
			}
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "Title: " + strTitle);
			}
			// The posted runnable greys this row directly: the adapter returns cached rows, so
			// notifyDataSetChanged alone would redraw the old look.
			if (intPos == 1 || intPos == 4 || intPos == 5 || intPos == 6 || intPos == 11) {
				MetroDB.open();
				try {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Now update record status");
					}
					MetroDB.updateRead((String) CommonItemPos.dataHash.get("newsId"));
					_Handler.post(new Runnable() {
						@Override
						public void run() {
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "Now set read status point to invisible");
							}
							((ImageView) view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
							((TextView) view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
							notifyDataSetChanged();
						}
					});
				}
				catch (Exception e) {}
				MetroDB.close();
			}
			// Forex rows open no detail; a tap only clears the add-on state set above.
			if (intPos == 3) {} else {
				vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_in));
				vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_out));
				vsTool.showNext();
				ResourceTaker.isDetail_finance = true;
				if (intPos > 11) {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "AC Log [Finance] [Dynamic] [Detail]: " + strId);
					}
					ResourceTaker.getLogTool().addLogItem("Finance_", catId + "_", "Detail_", strId);
					// A dynamic item without images gets plain text and no add-on parsing, so
					// intSharePos stays 99 and the share menu finds no link.
					if (list_image_dynamic != null && list_image_dynamic.size() > 0) {
						if (ResourceTaker.ISDEBUG) {
							Log.i(this.getClass().getName(), "Image list size " + list_image.size());
						}
						showDynamicDetailWithImage(position, strTitle, strDate, strContent, strDynamicImage);
					}
					else {
						showDetail(strTitle, strDate, strContent);
					}
				}
				else {
					switch (intPos) {
						case 1:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
							}
							ResourceTaker.getLogTool().addLogItem("Finance_", "News_", "Detail_", strId);
							showDetail(strTitle, strDate, strContent);
							break;
						case 2:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
							}
							ResourceTaker.getLogTool().addLogItem("Finance_", "Warrant_", "Detail_", strId);
							showDetailFinanceImage(strTitle, strDate, strContent, strDetailIcon, list_image);
							break;
						case 4:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
							}
							ResourceTaker.getLogTool().addLogItem("Finance_", "HostColumn_", "Detail_", strId);
							showDetail(strTitle, strDate, strContent);
							break;
						case 5:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
							}
							ResourceTaker.getLogTool().addLogItem("Finance_", "MorningCall_", "Detail_", strId);
							showDetail(strTitle, strDate, strContent);
							break;
						case 10:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
							}
							ResourceTaker.getLogTool().addLogItem("Finance_", "ResearchReport_", "Detail_", strId);
							// A report with images shows its first image as the report picture;
							// without images it falls back to plain text.
							if (list_image != null && list_image.size() > 0) {
								if (ResourceTaker.ISDEBUG) {
									Log.i(this.getClass().getName(), "Image list size " + list_image.size());
								}
								showDetailReportImage(strTitle, strDate, strContent, list_image.get(0));
							}
							else {
								showDetail(strTitle, strDate, strContent);
							}
							break;
						case 11:
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
							}
							ResourceTaker.getLogTool().addLogItem("Finance_", "DailyReport_", "Detail_", strId);
							showDetail(strTitle, strDate, strContent);
							break;
						default:
							showDetail(strTitle, strDate, strContent);
							break;
					}
				}
			}
		}
	}

	/**
	 * Removing hsitask stops the 30-second refresh chain, which would otherwise keep running after
	 * the activity is gone.
	 */
	@Override
	public void onDestroy() {
		ListTab.setAdapter(null);
		super.onDestroy();
		HSIHandler.removeCallbacks(hsitask);
	}

	/**
	 * Share menu: clears the shared share fields, takes the current category title, then fills
	 * title, text and URL by category. Positions 0, 7, 8 and 9 share a fixed page, 3 uses the
	 * opened row's add-on, 6 reads expertItem, other fixed ones use the item's add-on and text,
	 * and dynamic ones need a share add-on.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.MnuShare:
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "You clicked menu share button at Finance. Position: " + intDetailPos);
				}
				ResourceTaker.share_title = "";
				ResourceTaker.share_cat = "";
				ResourceTaker.share_content = "";
				ResourceTaker.share_url = "";
				// list_cat holds titles in gallery order, so intPos indexes the title of the shown
				// category.
				ResourceTaker.share_cat = list_cat.get(intPos).toString();
				if (intPos <= 11) {
					if (intPos != 6) {
						CommonItem CommonItemPos = commonItem.get(intDetailPos);
						ResourceTaker.share_title = (String) CommonItemPos.dataHash.get("title");
						if (intPos == 0) {
							ResourceTaker.share_title = "";
							ResourceTaker.share_content = getResources().getString(R.string.email_finance_web) + " - " + ResourceTaker.share_cat;
							ResourceTaker.share_url = "http://www.broadcaster.example/Finance/Polling/MyPortfolio_Delay.aspx";
						}
						else if (intPos == 3) {
							ResourceTaker.share_title = "";
							ResourceTaker.share_content = getResources().getString(R.string.email_finance_web) + " - " + ResourceTaker.share_cat;
							ResourceTaker.share_url = (String) CommonItemPos.dataHash.get("addon");
						}
						else if (intPos == 7) {
							ResourceTaker.share_title = "";
							ResourceTaker.share_content = getResources().getString(R.string.email_finance_web) + " - " + ResourceTaker.share_cat;
							ResourceTaker.share_url = "http://www.broadcaster.example/Finance/Polling/CIndex.aspx";
						}
						else if (intPos == 8) {
							ResourceTaker.share_title = "";
							ResourceTaker.share_content = getResources().getString(R.string.email_finance_web) + " - " + ResourceTaker.share_cat;
							ResourceTaker.share_url = "http://www.broadcaster.example/Finance/Polling/Main.aspx";
						}
						else if (intPos == 9) {
							ResourceTaker.share_title = "";
							ResourceTaker.share_content = getResources().getString(R.string.email_finance_web) + " - " + ResourceTaker.share_cat;
							ResourceTaker.share_url = "http://www.broadcaster.example/Finance/Polling/WarrantTop20.aspx";
						}
						else {
							ResourceTaker.share_url = (String) CommonItemPos.dataHash.get("addon");
							ResourceTaker.share_content = (String) CommonItemPos.dataHash.get("content");
							URLEncoder.encode(ResourceTaker.share_content);
							// Content over 100 characters is cut to its first 100 plus "...", so
							// 250 characters become 103.
							if (ResourceTaker.share_content.length() > 100) {
								ResourceTaker.share_content = ResourceTaker.share_content.substring(0, 100) + "...";
							}
						}
					}
					else {
						CommonItem CommonItemPos = expertItem.get(intDetailPos);
						ResourceTaker.share_url = (String) CommonItemPos.dataHash.get("addon");
						ResourceTaker.share_title = (String) CommonItemPos.dataHash.get("title");
						ResourceTaker.share_content = (String) CommonItemPos.dataHash.get("content");
						// Newlines become spaces and double quotes become single quotes in the
						// expert text before it is shortened.
						ResourceTaker.share_content = ResourceTaker.share_content.replace("\n", " ").replace("\"", "'");
						URLEncoder.encode(ResourceTaker.share_content);
						if (ResourceTaker.share_content.length() > 100) {
							ResourceTaker.share_content = ResourceTaker.share_content.substring(0, 100) + "...";
						}
					}
				}
				else {
					// intSharePos is only set by show_play_sound_button, so a dynamic item shares
					// a link only after a detail with images has been opened.
					if (intSharePos != 99) {
						String strShare = (String) list_addon.get(intSharePos).dataHash.get("addon");
						if (ResourceTaker.ISDEBUG) {
							Log.i(this.getClass().getName(), "Share link: " + strShare);
						}
						ResourceTaker.share_url = strShare;
						CommonItem CommonItemPos = commonItem.get(intDetailPos);
						ResourceTaker.share_title = (String) CommonItemPos.dataHash.get("title");
						ResourceTaker.share_content = (String) CommonItemPos.dataHash.get("content");
						URLEncoder.encode(ResourceTaker.share_content);
						if (ResourceTaker.share_content.length() > 100) {
							ResourceTaker.share_content = ResourceTaker.share_content.substring(0, 100) + "...";
						}
					}
					else {
						if (ResourceTaker.ISDEBUG) {
							Log.i(this.getClass().getName(), "There is no link in this item.");
						}
					}
				}
				// A missing or empty URL is replaced by the site root, and the share dialog opens
				// in both branches.
				if(ResourceTaker.share_url == null || ResourceTaker.share_url.length() <= 0){
					if (ResourceTaker.ISDEBUG) { Log.i(this.getClass().getName(), "There is no link to share."); }
					ResourceTaker.share_url = "http://broadcaster.example";
					showShareDialog();
				}
				else{
				showShareDialog();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the three detail texts to progress + 12 sp, so the bar at 0 gives 12 and at 10 gives
	 * 22.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		((TextView) findViewById(R.id.TxtDetailTitle)).setTextSize(progress + 12);
		((TextView) findViewById(R.id.TxtDetailDate)).setTextSize(progress + 12);
		((TextView) findViewById(R.id.TxtDetailContent)).setTextSize(progress + 12);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Only onoffseekbar registers this listener, and any click hides the text-size panel.
	 */
	@Override
	public void onClick(View v) {
		((LinearLayout) findViewById(R.id.include_seekbar1)).setVisibility(View.GONE);
	}

	/**
	 * Runs on a worker thread and only sets fields: it reads the add-on lists stored in the item's
	 * dataHash, counts audio entries and records the last link and last share positions. Types
	 * [audio, audio, link, share] give 2 audio, link 2 and share 3.
	 */
	private void show_play_sound_button(int position) {
		CommonItem commonItempos = commonItem.get(position);
		list_addon = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon");
		list_type = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon,type");
		list_source = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon,source");
		list_caption = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon,caption");
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Addon:" + list_addon.size() + ", Type:" + list_type.size() + ", Source:" + list_source.size() + ", Caption:" + list_caption.size());
		}
		// The first add-on URL is read only for the debug log.
		String strFirstAddon = list_addon != null && list_addon.size() > 0 ? (String) list_addon.get(0).dataHash.get("addon") : null;
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "First addon link: " + strFirstAddon);
		}
		// Reset before the scan so values from a previously opened item do not carry over.
		intAudioSize = 0;
		intLinkPos = 99;
		intSharePos = 99;
		for (int i = 0; list_type != null && i < list_type.size(); i++) {
			String type = (String) list_type.get(i).dataHash.get("type");
			if (type.equals("audio")) {
				intAudioSize = intAudioSize + 1;
			}
			else if (type.equals("link")) {
				intLinkPos = i;
			}
			else if (type.equals("share")) {
				intSharePos = i;
			}
		}
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Number of audio:" + intAudioSize + ", Position of link:" + intLinkPos + ", Position of share:" + intSharePos);
		}
	}

	/**
	 * Runs on the UI thread after show_play_sound_button. Audio rows use indexes 0 to intAudioSize
	 * - 1 of list_addon and list_caption, so the audio entries must come first; any exception
	 * while building them is caught so the detail still shows.
	 */
	private void buildDetailAddon() {

		if (intAudioSize > 0) {
			try {
				LinearLayout LinearPlay = (LinearLayout) findViewById(R.id.LinearPlay);
				LinearPlay.removeAllViews();
				for (int i = 0; i < intAudioSize; i++) {
					LayoutInflater layoutInflater = (LayoutInflater) _self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View rowView = layoutInflater.inflate(R.layout.row_playlist, null);
					String strCaption = (String) list_caption.get(i).dataHash.get("caption");
					((TextView) rowView.findViewById(R.id.TxtCaption)).setText(strCaption);
					String strSongURL = ((String) list_addon.get(i).dataHash.get("addon")).replace(":1935/vod/_definst_/mp3:", "/").replace("/playlist.m3u8", "");
					
					ImageView ImgPlay = (ImageView) rowView.findViewById(R.id.ImgPlay);
					// The URL is kept as the button's tag, so the one listener shape reads each
					// row's own song.
					ImgPlay.setTag(strSongURL);
					ImgPlay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String song = (String) v.getTag();
							if (ResourceTaker.ISDEBUG) {
								Log.i(this.getClass().getName(), "Song URL: " + song);
							}
							rat.streamBtnClick(song, (ImageView) v);
						}
					});
					LinearPlay.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				LinearPlay.setVisibility(View.VISIBLE);
			}
			catch (Exception e1) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Adapter crash in buildDetailAddon().");
				}
			}
		}
		else {
			((LinearLayout) findViewById(R.id.LinearPlay)).setVisibility(View.GONE);
		}
		// A link add-on shows the "more" text, which opens the URL with ACTION_VIEW in whatever
		// app handles it.
		if (intLinkPos != 99) {
			final String strLink = (String) list_addon.get(intLinkPos).dataHash.get("addon");
			TextView TxtDetailMore = (TextView) findViewById(R.id.TxtDetailMore);
			TxtDetailMore.setVisibility(View.VISIBLE);
			TxtDetailMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse(strLink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			});
		}
		else {
			((TextView) findViewById(R.id.TxtDetailMore)).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Adapter for one expert's articles, built when intPos is 6. It uses the news row layout with
	 * read markers from list_read and caches rows by index in listView, sized from expertItem when
	 * the adapter is created.
	 */
	public class ExpertAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context mContext;
		private View[] listView = new View[expertItem.size()];

		public ExpertAdapter(Context c) {
			mContext = c;
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
			}
		}

		@Override
		public int getCount() {
			return expertItem.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = listView[position];
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = layoutInflater.inflate(R.layout.row_news, null);
				CommonItem CommonItemPos = expertItem.get(position);
				String strTitle = (String) CommonItemPos.dataHash.get("title");
				String strDate = (String) CommonItemPos.dataHash.get("date");
				((TextView) view.findViewById(R.id.TxtTitle)).setText(strTitle);
				((TextView) view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
				((TextView) view.findViewById(R.id.TxtDate)).setText(strDate);
				// list_read was filled by getIdReadStatusExpert in expertItem order, so entry i
				// belongs to row i.
				String strRead = list_read.get(position).toString();
				if (strRead.equals("no")) {
					((ImageView) view.findViewById(R.id.ImgRead)).setVisibility(View.VISIBLE);
				}
				else {
					((ImageView) view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
					((TextView) view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
				}
				listView[position] = view;
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			CommonItem CommonItemPos = expertItem.get(position);
			// The share menu reads expertItem at this index when intPos is 6.
			intDetailPos = position;
			String strId = (String) CommonItemPos.dataHash.get("newsId");
			String strTitle = (String) CommonItemPos.dataHash.get("title");
			String strDate = (String) CommonItemPos.dataHash.get("date");
			String strContent = (String) CommonItemPos.dataHash.get("content");
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "You click position: " + position);
			}
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "Title: " + strTitle);
			}
			// Marks the article read and greys this row directly, since the cached row would
			// otherwise keep its unread look, then flips to a text-only detail.
			MetroDB.open();
			try {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Now update record status");
				}
				MetroDB.updateRead((String) CommonItemPos.dataHash.get("newsId"));
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						if (ResourceTaker.ISDEBUG) {
							Log.i(this.getClass().getName(), "Now set read status point to invisible");
						}
						((ImageView) view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
						((TextView) view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
						notifyDataSetChanged();
					}
				});
			}
			catch (Exception e) {}
			MetroDB.close();
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "AC Log [Finance] [Static] [Detail]: " + strId);
			}
			ResourceTaker.getLogTool().addLogItem("Finance_", "Expert_", "Detail_", strId);
			vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_in));
			vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_out));
			vsTool.showNext();
			ResourceTaker.isDetail_finance = true;
			showDetail(strTitle, strDate, strContent);
		}
	}
}
