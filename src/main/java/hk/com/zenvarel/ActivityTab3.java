/*
 * Shows a music chart tab. It loads a headline and a list of categories, builds a horizontal
 * category gallery and fills a ranked song list for the chosen category. The fetches are chained
 * and asynchronous: getCat loads the categories and then calls getNewsListByCat(0). That call
 * reads the latest chart's year and week and passes them to getSongListByDate, whose result
 * reaches buildLayout through _Handler. Each gallery click stores its position in intPos and
 * starts one of three paths: a chart fetch for positions 0–3, the new-song fetch for 4, or a
 * server-category fetch for 5 and up. The shared fields intPos, commonItem, commonSongItem and
 * list_addon decide what ImageAdapter draws, what its play buttons stream and what the share menu
 * sends.
 */
package hk.com.zenvarel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.EldeTec.BasicCallBack;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.share.ResourceConfig;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Music chart tab.
 */
public class ActivityTab3 extends _AbstractActivity implements View.OnClickListener {
	

	/**
	 * isCalling receives the return of each taker's getData call and is cleared when data arrives.
	 * isCalled becomes true on the first data received and gates dismissing the loading dialog.
	 */
	private boolean isCalling = false;
	private boolean isCalled = false;
	/**
	 * commonSongItem holds the rows of a chart week, used for gallery positions 0–3. commonItem is
	 * reused: getNewsListByCat stores the chart's date records in it, and getNewsList and
	 * getDynamicList store their song rows in it.
	 */
	private ArrayList<CommonItem> commonSongItem = null;
	private ArrayList<CommonItem> commonItem = null;
	/**
	 * subCatItem holds the server categories. Gallery position p from 5 upward maps to
	 * subCatItem.get(p - 5).
	 */
	private ArrayList<CommonItem> subCatItem = null;
	/**
	 * Only the first headline item is read, for its "title" text and its "addon" link.
	 */
	private ArrayList<CommonItem> headlineItemShare = null;
	private ListView ListTab = null;
	/**
	 * Gallery labels: five fixed labels first, then one per server category. The share menu also
	 * indexes this list by intPos to fill the category.
	 */
	private List<String> list_cat = new ArrayList<String>();
	/**
	 * The first buildLayout call builds the whole screen and sets this flag. Later calls only swap
	 * the list adapter.
	 */
	private boolean isBuildLayout = false;
	/**
	 * Position of the last clicked gallery entry. It starts at 0, so the first list drawn reads
	 * commonSongItem.
	 */
	private int intPos = 0;
	ImageView turn_left;
	ImageView turn_right;
	/**
	 * Tab number passed to every taker request made here.
	 */
	private int tabNo = 2;
	/**
	 * Link opened by the date image, taken from the "addon" of the first chart date record.
	 */
	private String songChartAddon = "";
	
	/**
	 * Field names requested for a chart date record, one row per chart category 0–3. Each row
	 * pairs with the same-index row of types below.
	 */
	private String[] subcateTagName0 = { "year", "week" ,"addon" };
	private String[] subcateTagName1 = { "year", "week","addon" };
	private String[] subcateTagName2 = { "year", "week","addon"};
	private String[] subcateTagName3 = { "year", "week","addon" };
	
	private Integer[] subcateTagType0 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType1 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType2 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
	private Integer[] subcateTagType3 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };

	/**
	 * getNewsListByCat indexes these tables by its cattype argument, so cattype must stay within
	 * 0–3. The click handler only passes positions 0–3 here, and getCat passes 0.
	 */
	private String[][] subcateTagName = { subcateTagName0, subcateTagName1, subcateTagName2, subcateTagName3 };
	private Integer[][] subcateTagType = { subcateTagType0, subcateTagType1, subcateTagType2, subcateTagType3 };
	
	private ResourceConfig RC;
	private String strHeadlineLink;
	
	
	
	/**
	 * Song fields for chart rows, indexed by category like the tables above. The "addon" field is
	 * read back as a list of CommonItem, and the first child's "addon" string is the row's stream
	 * address.
	 */
	private String[] songTagName0 = { "Singer", "Song", "image","addon" };
	private String[] songTagName1 = { "Singer", "Song", "image","addon" };
	private String[] songTagName2 = { "Singer", "Song", "image","addon" };
	private String[] songTagName3 = { "Singer", "Song", "image","addon" };
	
	private Integer[] songTagType0 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_DUPLICATE };
	private Integer[] songTagType1 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_DUPLICATE };
	private Integer[] songTagType2 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_DUPLICATE };
	private Integer[] songTagType3 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_DUPLICATE };
	

	private String[][] songTagName = { songTagName0, songTagName1, songTagName2, songTagName3 };
	private Integer[][] songTagType = { songTagType0, songTagType1, songTagType2, songTagType3 };
	
	/**
	 * Fields for new-song and server-category rows. Here "image" is typed as a parent and is read
	 * back as a list of strings whose first entry is the thumbnail, while chart rows carry "image"
	 * as a plain string.
	 */
	private String[] newSongTagName = { "Singer", "Song", "image", "addon" };
	private Integer[] newSongTagType = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_PARENT, CommonItem.TYPE_DUPLICATE };

	/**
	 * Gallery entry view currently shown highlighted. WordAdapter sets it to position 0 on first
	 * draw, and each gallery click replaces it.
	 */
	private View currentView = null;
	/**
	 * Array copy of list_cat made in getCat. WordAdapter sizes its view cache from it, so the
	 * gallery can only be built after the categories have arrived.
	 */
	private String[] arrCat;
	/**
	 * Stream address per list row, at the same index as the row. It is rebuilt from scratch each
	 * time a song list arrives.
	 */
	ArrayList<String> list_addon = new ArrayList<String>();
	private int intAudioSize = 0;
	private boolean isStart = false;
	/**
	 * Localized week label, for example noweek_start + "12" + noweek_end. The share title reuses
	 * it.
	 */
	private String strWeekNumber = "";
	ImageLoader imageLoader;
	
	/**
	 * Binds the list and arrow views, creates the image loader and the config, and replaces the
	 * static streaming manager with one tied to this activity. It then starts two independent
	 * fetches, whose results may arrive in either order.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.maintab3);
		ListTab = (ListView) findViewById(R.id.ListTab);
		ListTab.setDividerHeight(0);
		turn_right = (ImageView)findViewById(R.id.turn_right_button);
		turn_left = (ImageView)findViewById(R.id.turn_left_button);
		imageLoader = new ImageLoader(_self, true);
		ResourceTaker.sm = new StreamingManager(this);
		RC = new ResourceConfig(_self);
		
		// Show headline
		getHeadline();
		// Fetch cat
		getCat();
		
		
	}
	
	/**
	 * Requests this tab's headline. On arrival it posts view work that sets the title text, shows
	 * the headline bar and makes a tap open the headline link through ACTION_VIEW. A failure is
	 * only logged; no dialog appears and the bar stays hidden.
	 */
	public void getHeadline() {
		
		if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Now get the headline.");

		CommonTaker headline_taker = rat.getHeadlineCommonTaker(tabNo, ResourceTaker.array2ArrayList(headlineTagName), ResourceTaker.array2ArrayList(headlineTagType), true);
		headline_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

			@Override
			public void recivedData(ArrayList<CommonItem> items) {
				headlineItemShare = items;
				_Handler.post(new Runnable() {
			        public void run() {
			        	
			        	if (headlineItemShare != null && headlineItemShare.size() > 0) {
							String strTitle = (String) headlineItemShare.get(0).dataHash.get("title");
							strHeadlineLink = (String) headlineItemShare.get(0).dataHash.get("addon");
							if (ResourceTaker.ISDEBUG)
								Log.i(getClass().getName(), "Current headline:" + strTitle);
							// The headline bar is filled only when ResourceTaker.currentTab is not
							// 0; otherwise it is left as laid out.
							if (ResourceTaker.currentTab != 0) {
								try {
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "Now set the headline text layout.");
									((TextView) findViewById(R.id.TxtHeadline)).setText(strTitle);
									((RelativeLayout) findViewById(R.id.RelativeHeadline)).setVisibility(View.VISIBLE);
				
									((RelativeLayout) findViewById(R.id.RelativeHeadline)).setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											
											if (ResourceTaker.ISDEBUG)
												Log.i(getClass().getName(), "Open headline link: " + strHeadlineLink);
				
											// strHeadlineLink is read when the bar is tapped, not
											// when the listener is made, so a later headline
											// replaces the link behind the same listener.
											Uri uri = Uri.parse(strHeadlineLink);
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(it);
											
										}
										
									});
									
				
								} catch (Exception e) {
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "Cannot find the textview.");
								}
							} else {
								if (ResourceTaker.ISDEBUG)
									Log.i(getClass().getName(), "Finance has not the headline.");
							}
						} else {
							if (ResourceTaker.ISDEBUG)
								Log.i(getClass().getName(), "headlineItem is null");
						}
			        }
				});
				
			}
			@Override
			public void onFail(Exception ex) {
				
				Log.d(this.getClass().getName(), "Data fail", ex);
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
	
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Get Headline fail!!!");
			}
		});	

	}
	
	/**
	 * Shows a loading dialog; cancelling it dismisses the dialog and finishes the activity. It
	 * then posts the category request to _Handler. On arrival it builds list_cat and arrCat,
	 * records an index visit and loads the default chart. It returns true without waiting for the
	 * request.
	 */
	private boolean getCat() {
		
		if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Now get cat list.");
		
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});

		_Handler.post(new Runnable() {
			public void run() {
				isCalling = rat.getCommonTaker(tabNo, ResourceTaker.array2ArrayList(ResourceTaker.catTagName), ResourceTaker.array2ArrayList(ResourceTaker.catTagType)).getData(new BasicCallBack<ArrayList<CommonItem>>() {

					@Override
					public void recivedData(ArrayList<CommonItem> items) {
						isCalling = false;
						isCalled = true;
						subCatItem = items;

						/** Search Cat Item And Show on the Menu **/
						int i = 0;
						
						// The five fixed labels come from music_subcat1 and the next four resource
						// ids, so i = 3 reads music_subcat1 + 3. Their positions 0–4 must match
						// the click mapping in showCatGallery: 0–3 are charts and 4 is new songs.
						for (i = 0; i < 5; i++) {
							if (i == 0) {
								list_cat.add(getString(R.string.music_subcat1));
							} else {
								// Fixed category names are consecutive string resources
								list_cat.add(getString(R.string.music_subcat1 + i));
							}
						}
						
						// Server category names follow the fixed five, so server category k ends
						// up at gallery position k + 5.
						for (i = 0; i < subCatItem.size(); i++) {
								list_cat.add((String) subCatItem.get(i).dataHash.get("name"));
						}
						arrCat = list_cat.toArray(new String[list_cat.size()]);
						
						if (ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "AC Log [Music] [Static] [Index]: LOCAL");
						ResourceTaker.getLogTool().addLogItem("Music_" , "Local_", "Index");
						// Starts the chain for the first chart: date records, then the week's
						// songs, then buildLayout, which builds the gallery from the arrCat just
						// set.
						getNewsListByCat(0);
						
					}
					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException)
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						// On failure an error dialog appears; cancelling it dismisses loading and
						// finishes the activity. A SocketTimeoutException gets the timeout message
						// instead of the generic one.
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
	 * First step for a chart category 0–3. It fetches the chart's date records into commonItem,
	 * takes year, week and addon from the first record, wires the date image and week label, and
	 * asks getSongListByDate for that week. An empty result only dismisses the loading dialog and
	 * leaves the current list as it was.
	 */
	private boolean getNewsListByCat(final int cattype) {
		
		if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});

		_Handler.post(new Runnable() {
			public void run() {
				CommonTaker subcat_taker = rat.getSongChartByCatTaker(tabNo, cattype, ResourceTaker.array2ArrayList(subcateTagName[cattype]), ResourceTaker.array2ArrayList(subcateTagType[cattype]), true);
					isCalling = subcat_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

					@Override
					public void recivedData(ArrayList<CommonItem> items) {
						isCalling = false;
						isCalled = true;
						commonItem = items;
						_Handler.post(new Runnable() {
							public void run() {
								if (commonItem != null && commonItem.size() > 0) {
									
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "Song chart list size: " + commonItem.size());

									/** Fetch News Date And Week Day **/
									String year = (String) commonItem.get(0).dataHash.get("year");
									String week = (String) commonItem.get(0).dataHash.get("week");
									songChartAddon = (String) commonItem.get(0).dataHash.get("addon");
									
									((ImageView) findViewById(R.id.ImgDate)).setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											
											if (ResourceTaker.ISDEBUG)
												Log.i(getClass().getName(), "Open week link: " + songChartAddon);

											// songChartAddon is read at tap time, so the newest
											// chart's link applies even though each call sets a
											// new listener.
											Uri uri = Uri.parse(songChartAddon);
											Intent it = new Intent(Intent.ACTION_VIEW, uri);
											startActivity(it);
											
										}
										
									});

									int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
									String strDate = String.valueOf(date);
									// For week "12" the label is noweek_start + "12" + noweek_end,
									// shown wrapped in parentheses.
									strWeekNumber = getResources().getString(R.string.noweek_start) + week + getResources().getString(R.string.noweek_end);
									((TextView) findViewById(R.id.TxtWeek)).setText("(" + strWeekNumber + ")");
									((RelativeLayout) findViewById(R.id.RelativeDate)).setVisibility(View.VISIBLE);
									
									getSongListByDate(cattype, year, week);

								} else {
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "commonItem is null");
									_self.dismissLoading();
								}
							}
						});

					}
					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException)
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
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
	 * Second step for a chart category. It fetches the rows of the given category, year and week
	 * into commonSongItem and collects each row's stream address into list_addon. It then posts
	 * buildLayout so the list shows the new rows.
	 */
	private boolean getSongListByDate(final int cattype, final String year, final String week) {
		
		if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});

		_Handler.post(new Runnable() {
			public void run() {
				CommonTaker subcat_taker = rat.getSongByCatTaker(tabNo, cattype, year, week, ResourceTaker.array2ArrayList(songTagName[cattype]), ResourceTaker.array2ArrayList(songTagType[cattype]), true);
					isCalling = subcat_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

					@Override
					public void recivedData(ArrayList<CommonItem> items) {
						isCalling = false;
						isCalled = true;
						commonSongItem = items;
						// A fresh list is built so index i holds row i's stream address, which the
						// adapter's play button reads by position. Each row's "addon" must be a
						// list with at least one child.
						list_addon = new ArrayList<String>();
						for(int i=0;i<commonSongItem.size();i++){
							CommonItem commonItempos = commonSongItem.get(i);
							ArrayList<CommonItem> common_list_addon = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon");
							list_addon.add((String) common_list_addon.get(0).dataHash.get("addon"));
						}
						_Handler.post(new Runnable() {
							public void run() {
								if (commonSongItem != null && commonSongItem.size() > 0) {
									
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "Song list size: " + commonSongItem.size());
									
								} else {
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "commonItem is null");
								}
								// buildLayout runs even when the list is empty, so the screen
								// always reflects the latest response.
								buildLayout();
							}
						});
						
						// isCalled was set true above, so the loading dialog is dismissed here
						// without waiting for the posted layout work.
						if(isCalled){
							_self.dismissLoading();
						}
						
					}
					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException)
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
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
	 * Fetches the new-song list for gallery position 4 in a single request, with no date step. The
	 * rows go into commonItem, their stream addresses into list_addon, and then buildLayout runs.
	 * The date bar keeps whatever week the last chart set.
	 */
	private boolean getNewsList(final int cattype) {
		
		if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Now get new song list: " + cattype);
		
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});

		_Handler.post(new Runnable() {
			public void run() {
				CommonTaker subcat_taker = rat.getSubcateCommonTaker(tabNo, cattype, ResourceTaker.array2ArrayList(newSongTagName), ResourceTaker.array2ArrayList(newSongTagType), true);
					isCalling = subcat_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

					@Override
					public void recivedData(ArrayList<CommonItem> items) {
						isCalling = false;
						isCalled = true;
						commonItem = items;
						list_addon = new ArrayList<String>();
						for(int i=0;i<commonItem.size();i++){
							CommonItem commonItempos = commonItem.get(i);
							ArrayList<CommonItem> common_list_addon = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon");
							list_addon.add((String) common_list_addon.get(0).dataHash.get("addon"));
						}
						_Handler.post(new Runnable() {
							public void run() {
								// An empty result is only logged; buildLayout still runs and the
								// adapter then shows zero rows.
								if (commonItem == null || commonItem.size() <= 0) {
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "commonItem is null");
								}
								
								buildLayout();
							}
						});
						
						if(isCalled){
							_self.dismissLoading();
						}
						
					}
					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException)
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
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
	 * Same flow as getNewsList, but the request is keyed by a server category id taken from
	 * subCatItem. Rows go into commonItem, which ImageAdapter reads because intPos is 5 or more
	 * for these entries.
	 */
	private boolean getDynamicList(final String catid) {
		
		if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Now get subcat list: " + catid);
		
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				_self.dismissLoading();
				finish();
			}
		});

		_Handler.post(new Runnable() {
			public void run() {
				CommonTaker subcat_taker = rat.getDynamicSubcateCommonTaker(tabNo, catid, ResourceTaker.array2ArrayList(newSongTagName), ResourceTaker.array2ArrayList(newSongTagType), true);
					isCalling = subcat_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

					@Override
					public void recivedData(ArrayList<CommonItem> items) {
						isCalling = false;
						isCalled = true;
						commonItem = items;
						list_addon = new ArrayList<String>();
						for(int i=0;i<commonItem.size();i++){
							CommonItem commonItempos = commonItem.get(i);
							ArrayList<CommonItem> common_list_addon = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon");
							list_addon.add((String) common_list_addon.get(0).dataHash.get("addon"));
						}
						_Handler.post(new Runnable() {
							public void run() {
								
								if (commonItem == null || commonItem.size() <= 0) {
									if (ResourceTaker.ISDEBUG)
										Log.i(getClass().getName(), "commonItem is null");
								}
								
								buildLayout();
							}
						});
						
						if(isCalled){
							_self.dismissLoading();
						}
					}
					@Override
					public void onFail(Exception ex) {
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException)
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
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
	 * Called only from song-list callbacks, so arrCat is already set when the gallery adapter is
	 * first made. The first call sizes and fills the gallery, then the list, then the banner.
	 * Later calls only replace the list adapter, which leaves the gallery's highlight and position
	 * untouched.
	 */
	private void buildLayout() {
		if (isBuildLayout == false) {
			
			if (ResourceTaker.ISDEBUG)
				Log.i(getClass().getName(), "First build layout.");
			
			setGallerySize();
			showCatGallery();
			showList();
			showBanner();
			
			isBuildLayout = true;
			
			
		} else {
			
			if (ResourceTaker.ISDEBUG)
				Log.i(getClass().getName(), "Refresh list.");
			
			showList();
		}
		
		
	}
	/**
	 * Writes a small HTML page into the WebView: an image banner wrapped in a link, both built
	 * from the device id, screen width and a random number. The viewport scale follows the screen
	 * width: 240 gives "1.33", above 320 gives "0.67", and anything else, such as 320, keeps
	 * "1.0".
	 */
	private void showBanner() {

		String strScale = "1.0";
		if (rat.getScreenWidth() == 240) {
			strScale = "1.33";
		} else if (rat.getScreenWidth() > 320) {
			strScale = "0.67";
		}
		
		WebView wv = (WebView) findViewById(R.id.WebBanner);
		wv.getSettings().setJavaScriptEnabled(true);
		String strBanner = "<html><head>";
		strBanner +="<meta name=\"viewport\" content=\"width="+rat.getScreenWidth()+"; initial-scale="+strScale+"; maximum-scale=1.0;minimum-scale=1.0\">";
		strBanner +="</head><body style=\"margin-left:0; margin-right:0; margin-top:0; margin-bottom:0; width:"+rat.getScreenWidth()+" \">";
		strBanner +="<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=HOTMOB_BANNER_KEY&s="+rat.getDeviceId()+"\">";
		strBanner +="<img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=HOTMOB_BANNER_KEY&s="+rat.getDeviceId()+"&w="+rat.getScreenWidth()+"&rnd="+rat.getRandNo()+"\" border=\"0\" /></a>";
		strBanner +="</body></html>";
		// The page is given as a string, with no base URL, so the absolute links inside it are
		// what load the image.
		wv.loadData(strBanner, "text/html", "utf-8");
		
		if (ResourceTaker.ISDEBUG)
			Log.i(getClass().getName(), "Banner link: "+strBanner);
	}
	
	/**
	 * A new adapter is made on every call because ImageAdapter fixes its row count and view cache
	 * when constructed. Clearing the adapter first drops the old rows. The adapter also serves as
	 * the row click listener.
	 */
	private void showList() {
		ImageAdapter ia = new ImageAdapter(_self);
		ListTab.setAdapter(null);
		ListTab.setAdapter(ia);
		ListTab.setOnItemClickListener(ia);
	}
	
	/**
	 * The gallery takes the full screen width, with height scaled as width * 70 / 480 in integer
	 * math: 480 gives 70 and 320 gives 46. Spacing steps with width: under 320 gives 40, under 480
	 * gives 60, under 640 gives 90, otherwise 120, so 480 gives 90.
	 */
	private void setGallerySize() {
		int intGalleryWidth = rat.getScreenWidth();
		int gallerySpacing = 0;
		if (intGalleryWidth < 320) {
			gallerySpacing = 40;
		} else if (intGalleryWidth < 480) {
			gallerySpacing = 60;
		} else if (intGalleryWidth < 640) {
			gallerySpacing = 90;
		} else {
			gallerySpacing = 120;
		}
		
		((Gallery) findViewById(R.id.GalleryCat)).getLayoutParams().width = intGalleryWidth;
		((Gallery) findViewById(R.id.GalleryCat)).getLayoutParams().height = intGalleryWidth * 70 / 480;
		((Gallery) findViewById(R.id.GalleryCat)).setSpacing(gallerySpacing);
		
	}
	/**
	 * Shows the category bar, sets the word adapter and selects the first entry. Selecting an
	 * entry only toggles the arrows and keeps the clicked entry's colour. Clicking an entry
	 * changes the highlight and starts the fetch for that category.
	 */
	private void showCatGallery() {
		((RelativeLayout) findViewById(R.id.RelativeCat)).setVisibility(View.VISIBLE);
        Gallery GalleryCat = (Gallery) findViewById(R.id.GalleryCat);
        WordAdapter wa = new WordAdapter(this);

        GalleryCat.setAdapter(wa);
        GalleryCat.setSelection(0);
        GalleryCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
            @Override  
            public void onItemSelected(AdapterView<?> parent, View v,  
                    int position, long id) {  
            	
            	// The arrows follow the ends of the gallery. With 7 entries, position 6 hides the
            	// right arrow and position 0 hides the left one.
            	if (position == parent.getCount()-1) {
            		
            		turn_right.setVisibility(LinearLayout.GONE);
	           		
	           } else {
	        	   
	           		turn_right.setVisibility(LinearLayout.VISIBLE);
	        	   
	           }
	           if(position == 0){
	        	   turn_left.setVisibility(LinearLayout.GONE);
	           }else{
	        	   
	        	   turn_left.setVisibility(LinearLayout.VISIBLE);
	        	   
	           }
                if (ResourceTaker.ISDEBUG)
                        Log.i(getClass().getName(), "Your selected cat: " + position);
                
                // This re-colours currentView, which is the last clicked entry, not the newly
                // selected one, so the highlight stays on the clicked category while the gallery
                // scrolls.
                if (currentView != null) {
                	
                	if (ResourceTaker.ISDEBUG)
                        Log.i(getClass().getName(), "Hold the selected item color.");
                	((TextView)currentView.findViewById(R.id.TxtCat)).setTextColor(ActivityTab3.this.getResources().getColor(R.color.gallery_orange));
                	
                	
                } else {
                	
                	if (ResourceTaker.ISDEBUG)
                        Log.i(getClass().getName(), "Nothing is selected.");
                	
                }  
               
            }  

            @Override  
            public void onNothingSelected(AdapterView<?> parent) {  
            	
            	if (ResourceTaker.ISDEBUG)
                        Log.i(getClass().getName(), "Nothing selected.");
            }  
        }); 
		
        GalleryCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                	
                	
                	if (ResourceTaker.ISDEBUG)
                		Log.i(getClass().getName(), "You clicked cat: " + position);
                	
                	// intPos must change before the fetch, because the adapter made after the data
                	// arrives reads intPos to choose its list, and the share menu reads it too.
                	intPos = position;
                	
                	((TextView)currentView.findViewById(R.id.TxtCat)).setTextColor(ActivityTab3.this.getResources().getColor(R.color.gallery_green));
                
                	((TextView)view.findViewById(R.id.TxtCat)).setTextColor(ActivityTab3.this.getResources().getColor(R.color.gallery_orange));
                
	                currentView = view; 
                	// Fetch Data by Subcat
                	if (position < 5) {
		                	if (position == 4) {
		                		if (ResourceTaker.ISDEBUG)
		                			Log.i(getClass().getName(), "AC Log [Music] [Static] [Index]: NEWSONG");
		                		ResourceTaker.getLogTool().addLogItem("Music_" , "NewsSong_", "Index");
		                		getNewsList(position);
		                	} else {
		                		
		                		// The switch only picks the visit label to record; all four cases
		                		// end in getNewsListByCat with the same position.
		                		switch(position) {
	                				case 0:
	                					if (ResourceTaker.ISDEBUG)
	                						Log.i(getClass().getName(), "AC Log [Music] [Static] [Index]: LOCAL");
	                					ResourceTaker.getLogTool().addLogItem("Music_" , "Local_", "Index");
	                					break;
	                					
	                				case 1:
	                					if (ResourceTaker.ISDEBUG)
	                						Log.i(getClass().getName(), "AC Log [Music] [Static] [Index]: INTERNATIONAL");
	                					ResourceTaker.getLogTool().addLogItem("Music_" , "International_", "Index");
	                					break;
	                				case 2:
	                					if (ResourceTaker.ISDEBUG)
	                						Log.i(getClass().getName(), "AC Log [Music] [Static] [Index]: GUOYULI");
	                					ResourceTaker.getLogTool().addLogItem("Music_" , "Guoyuli_","Index");
	                					break;
	                				case 3:
	                					if (ResourceTaker.ISDEBUG)
	                						Log.i(getClass().getName(), "AC Log [Music] [Static] [Index]: PIONEER");
	                					ResourceTaker.getLogTool().addLogItem("Music_" , "Pioneer_","Index");
	                					break;
	                				default:
	                					break;
		                		
		                		}
		                		
		                		getNewsListByCat(position);
		                	}

                	} else {
                		
                		// Dynamic Cat Show
                		String catId = (String) subCatItem.get(position - 5).dataHash.get("catId");
                		
                		if (ResourceTaker.ISDEBUG)
                			Log.i(getClass().getName(), "AC Log [Music] [Dynamic] [Index]: " + catId);
                		ResourceTaker.getLogTool().addLogItem("Music_" , catId + "_","Index");
                		getDynamicList(catId);
                		
                	}
                }
        }); 
        
        
	}

/**
 * Shows the play_sound1 image and makes a tap start streaming through the shared streaming
 * manager.
 */
private void show_play_sound_button(){
	
	ImageView img1 = (ImageView) findViewById(R.id.play_sound1);
	img1.setVisibility(View.VISIBLE);
	img1.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			ResourceTaker.sm.startStreamingAudio("");

		}

	});

}

/**
 * Detaching the adapter before super.onDestroy stops the list from holding the adapter and its
 * cached row views.
 */
@Override
public void onDestroy()
{
	ListTab.setAdapter(null);
	super.onDestroy();
}

	/**
	 * Any view that uses this activity as its click listener hides the seek bar layout.
	 */
	@Override
	public void onClick(View v) {
		
		((LinearLayout) findViewById(R.id.include_seekbar1)).setVisibility(View.GONE);
		
	}
	
	
	
	
	/**
	 * For the share menu item, it clears the shared share fields and sets the category label from
	 * list_cat[intPos]. It fills title, content and link from the top rows of the list on screen
	 * and opens the share dialog only when a link was found. Every path falls through to
	 * super.onOptionsItemSelected.
	 */
	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
        switch (item.getItemId()) {  
        case R.id.MnuShare: 
        	ResourceTaker.share_title = "";
        	ResourceTaker.share_cat = "";
        	ResourceTaker.share_content = "";
        	ResourceTaker.share_url = "";
        	ResourceTaker.share_cat = list_cat.get(intPos).toString();
       
        	CommonItem CommonItemPos = null;
        	CommonItem CommonItemPos1 = null;
        	CommonItem CommonItemPos2 = null;
        	
        	
        	// The share text takes the top three entries of the list being shown, or as many as
        	// it holds; a list not loaded or empty has nothing to share.
        	if (intPos >= 4 ? commonItem == null || commonItem.isEmpty() : commonSongItem == null || commonSongItem.isEmpty())
        		break;
        	// Positions 4 and up share commonItem with the fixed noweek_try title. Charts share
        	// commonSongItem with the week label followed by noweek_trend.
        	if (intPos >= 4) {
                
                	CommonItemPos = commonItem.get(0);				    
                	CommonItemPos1 = commonItem.size() > 1 ? commonItem.get(1) : null;
                	CommonItemPos2 = commonItem.size() > 2 ? commonItem.get(2) : null;
                	
                	ResourceTaker.share_title = getResources().getString(R.string.noweek_try);
            } else {
               
            	CommonItemPos = commonSongItem.get(0);
            	CommonItemPos1 = commonSongItem.size() > 1 ? commonSongItem.get(1) : null;
            	CommonItemPos2 = commonSongItem.size() > 2 ? commonSongItem.get(2) : null;
            	
            	ResourceTaker.share_title = strWeekNumber + getResources().getString(R.string.noweek_trend);
            
            }
        	// The share link is the second addon child of the top entry, if it has one. The stream
        	// URL used for playback is the first.
        	ArrayList<CommonItem> list_addon = (ArrayList<CommonItem>) CommonItemPos.dataHash.get("addon");
        	ResourceTaker.share_url = list_addon != null && list_addon.size() > 1 ? (String) list_addon.get(1).dataHash.get("addon") : null;
			
			String strSong1 = (String) CommonItemPos.dataHash.get("Song");
			String strSong2 = CommonItemPos1 != null ? (String) CommonItemPos1.dataHash.get("Song") : null;
			String strSong3 = CommonItemPos2 != null ? (String) CommonItemPos2.dataHash.get("Song") : null;
			String strSinger1 = (String) CommonItemPos.dataHash.get("Singer");
			String strSinger2 = CommonItemPos1 != null ? (String) CommonItemPos1.dataHash.get("Singer") : null;
			String strSinger3 = CommonItemPos2 != null ? (String) CommonItemPos2.dataHash.get("Singer") : null;
			
        	// With three rows the text reads "1.SongA-SingerA 2.SongB-SingerB 3.SongC-SingerC".
        	// With one row only the first part appears.
        	ResourceTaker.share_content = "1."+strSong1+"-"+strSinger1+
        								  (CommonItemPos1 != null ? " 2."+strSong2+"-"+strSinger2 : "")+
        								  (CommonItemPos2 != null ? " 3."+strSong3+"-"+strSinger3 : "");
				
			// Without a link no dialog appears, but the share fields keep the values just set.
			if (ResourceTaker.share_url != null && ResourceTaker.share_url.length() > 0) {
				if (ResourceTaker.ISDEBUG)
					Log.i(this.getClass().getName(), "Share music link: " + ResourceTaker.share_url);
				
					showShareDialog();
					
			} else {
				
				if (ResourceTaker.ISDEBUG)
					Log.i(this.getClass().getName(), "There is no link to share.");

			}    
            break;  
            }  
		return super.onOptionsItemSelected(item); 
    } 
	
	/** Image Adapter**/
	public class ImageAdapter extends BaseAdapter  implements  AdapterView.OnItemClickListener{
		
        private Context mContext;  
        /**
         * Field initializers run before the constructor body, so getCount reads intPos and the
         * current list here. That list must already be loaded.
         */
        private View[] listView = new View[getCount()]; 
        public ImageAdapter(Context context) {  
                mContext = context;  
            
                if (ResourceTaker.ISDEBUG)
                        Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
        }  
  
        @Override
        public int getCount() {  
                // New songs and the server categories show commonItem, the charts show commonSongItem
                return intPos >= 4 ? commonItem.size() : commonSongItem.size();  
        }  
  
        @Override
        public Object getItem(int position) {  
                // getItem and getItemId both return the position itself; callers look rows up in
                // the lists directly.
                return position;  
        }  
  
        @Override
        public long getItemId(int position)  
        {  
                return position;  
        }  
  
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
	        
	        // A cached view is returned unchanged. Row 0 uses the head layout and every other row
	        // uses the normal layout, and the per-position cache keeps the two apart.
	        View view = listView[position];
			if (view == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
				if(position!=0){
					view = layoutInflater.inflate(R.layout.row_music, null);
				}else{
					view = layoutInflater.inflate(R.layout.row_music_head, null);
				}
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.LinearMusicRow);
                
                // The two row shapes differ in "image": new-song and server rows hold a list of
                // strings and use the first as thumbnail, while chart rows hold one string.
                if (intPos >= 4) {
                
                	CommonItem commonItempos = commonItem.get(position);
                	String Singer = (String) commonItempos.dataHash.get("Singer");				    
                	String Song = (String) commonItempos.dataHash.get("Song");
                	ArrayList<String> list_image = (ArrayList<String>) commonItempos.dataHash.get("image");
				 	Log.i("list_image",String.valueOf(list_image.size()));

                	((TextView) view.findViewById(R.id.TxtTitle)).setText(Song);				    
                	((TextView) view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
                	((TextView) view.findViewById(R.id.TxtDate)).setText(Singer);
					
					ImageView ImgIcon = (ImageView) view.findViewById(R.id.Imgicon);	
					ImgIcon.setTag(list_image.get(0));
					imageLoader.DisplayImage(list_image.get(0), _self, ImgIcon);

                } else{
                
                	CommonItem CommonItempos = commonSongItem.get(position);
                	String Singer = (String) CommonItempos.dataHash.get("Singer");				    
                	String Song = (String) CommonItempos.dataHash.get("Song");
                	String strThumb = (String) CommonItempos.dataHash.get("image");
                
					((TextView) view.findViewById(R.id.TxtTitle)).setText(Song);				    
					((TextView) view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
					((TextView) view.findViewById(R.id.TxtDate)).setText(Singer);
					
					ImageView ImgIcon = (ImageView) view.findViewById(R.id.Imgicon);	
			        ImgIcon.setTag(strThumb);
					imageLoader.DisplayImage(strThumb, _self, ImgIcon);

                }
				
				// Ranks are 1-based: position 0 shows "1", position 9 shows "10".
				String strRank = String.valueOf(position+1);
				((TextView) view.findViewById(R.id.TxtRank)).setText(strRank);
					
				ImageView ImgPlay = (ImageView) view.findViewById(R.id.ImgPlay);
				
				ImgPlay.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						CharSequence onStringURL = list_addon.get(position).toString();
						onStringURL = onStringURL.toString().replace(":1935/vod/_definst_/mp3:", "/");
						onStringURL = onStringURL.toString().replace("/playlist.m3u8", "");
						if (ResourceTaker.ISDEBUG)
							Log.i(getClass().getName(), "Song URL: "+ onStringURL);
						// The tapped image is passed along with the address, and the global
						// playing flag is set after the call.
						rat.streamBtnClick(onStringURL.toString(), (ImageView) v);
						ResourceTaker.isPlayingMusic = true;
						
					}
				});
                
				listView[position] = view;
			} 
			return view;
        }

		/**
		 * Row taps only log the row's "Singer" value and the player state; playback starts from
		 * the play image instead.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			CommonItem CommonItempos = intPos >= 4 ? commonItem.get(position) : commonSongItem.get(position);
			String Title = (String) CommonItempos.dataHash.get("Singer");
			
			if (ResourceTaker.ISDEBUG)
				Log.i(this.getClass().getName(), "You click position: " + position);
			if (ResourceTaker.ISDEBUG)
				Log.i(this.getClass().getName(), "Title: " + Title);
			rat.LOGRT(this.getClass().getName(), "Is player playing? " + ResourceTaker.sm.getPlaying());
			
		}

  	
	}
	
/** WordAdapter **/
public class WordAdapter extends BaseAdapter  implements  AdapterView.OnItemClickListener{
		
		private Context mContext;  
        private View[] listView = new View[arrCat.length]; 
        
        public WordAdapter(Context context) {  
                mContext = context;  
                
                
                if (_AbstractResourceTaker.ISDEBUG)
                        Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
        }  
  
        @Override
        public int getCount() {  
                return arrCat.length;  
        }  
  
        @Override
        public Object getItem(int position) {  
                return position;  
        }  
  
        @Override
        public long getItemId(int position)  
        {  
                return position;  
        }  
  
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
	        
	        // A cached view is reused. If nothing is highlighted yet, position 0 becomes the
	        // highlight. Once another entry holds the highlight, redrawing position 0 turns it
	        // back to green.
	        View view = listView[position];
			if (view != null) {
				
				if (currentView == null && position == 0) {
					((TextView)view.findViewById(R.id.TxtCat)).setTextColor(ActivityTab3.this.getResources().getColor(R.color.gallery_orange));
					currentView = view;
				} else if (currentView != null) {
					if (position == 0 && currentView != view)
						((TextView)view.findViewById(R.id.TxtCat)).setTextColor(ActivityTab3.this.getResources().getColor(R.color.gallery_green));
				}				
				
			} else {
				
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                
				view = layoutInflater.inflate(R.layout.gallery_text, null);
                
				TextView TxtCat = (TextView) view.findViewById(R.id.TxtCat);				
				TxtCat.setText(arrCat[position]);
				// First inflation of position 0 sets the default highlight, so the first gallery
				// click always has a currentView to reset.
				if (currentView == null && position == 0) {
					((TextView)view.findViewById(R.id.TxtCat)).setTextColor(ActivityTab3.this.getResources().getColor(R.color.gallery_orange));
					currentView = view;
				}
                
                // The cache keeps the inflated layout, but the gallery receives its TxtCat child.
                // findViewById(R.id.TxtCat) finds the same text view from either one, because a
                // view matches its own id, so the click handler recolours both alike.
                listView[position] = view;
                view = TxtCat;
			} 
			return view;
        }

		/**
		 * Only logs the click and posts a debug log line to _Handler; it changes no state.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			if (ResourceTaker.ISDEBUG)
				Log.i(this.getClass().getName(), "You clicked: " + position);
			_Handler.post(new Runnable() {
				        public void run() {
							if (ResourceTaker.ISDEBUG)
								Log.i(getClass().getName(), "Now set read status point to invisible");
				        }
			});
			
		}


}

}
