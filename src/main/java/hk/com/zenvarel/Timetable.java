/*
 * Shows a programme timetable in which one image gallery picks a channel and one text gallery
 * picks a day, and a list shows the programmes for that pair. onCreate builds seven day labels
 * starting from today, then calls getNewsListByCat, which shows a loading dialog and posts a fetch
 * to _Handler. When data arrives the items go into commonItem and buildLayout runs: the first time
 * it sizes and fills both galleries, the list and the banner, and later it only rebuilds the list.
 * The fields currentView, oldStreamGalleryPos and currentWordView record which channel image and
 * which day label are highlighted, and both the adapters' getView and the gallery listeners read
 * and write them. A click on either gallery changes intPos or addDay and fetches again.
 */
package hk.com.zenvarel;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.EldeTec.BasicCallBack;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.share.GalleryConfig;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Timetable extends _AbstractActivity {

	/**
	 * Holds the value returned by taker.getData, and the data callback sets it back to false.
	 */
	private boolean isCalling = false;
	/**
	 * Set true once any data callback arrives; the callback uses it to decide whether to dismiss
	 * the loading dialog.
	 */
	private boolean isCalled = false;
	/**
	 * Items from the latest fetch. ImageAdapterList sizes its row cache from this list when it is
	 * constructed, so it must be non-null before showList runs, and the callback only posts
	 * buildLayout when it is.
	 */
	private ArrayList<CommonItem> commonItem = null;
	private ListView ListTab = null;
	private List<String> list_cat = new ArrayList<String>();
	/**
	 * False until the first buildLayout, so the galleries and the banner are set up once and later
	 * fetches only rebuild the list.
	 */
	private boolean isBuildLayout = false;
	/**
	 * Channel index last clicked in GalleryCat, passed as cattype on every refetch; it also
	 * indexes subcateTagName and subcateTagType, which have four rows, so only 0 to 3 are valid.
	 */
	private int intPos = 0;
	/**
	 * Passed unchanged as the first argument of every getProgramByCat call.
	 */
	private int tabNo = 2;
	private String songChartAddon = "";
	private GalleryConfig GC;
	/**
	 * Tags requested for each programme; each entry pairs by index with the same entry of the
	 * matching subcateTagType row, so "playing" is read as an attribute and the rest as child
	 * elements.
	 */
	private String subcateTagName0[] = { "title", "time_from", "info", "playing" };
	private String subcateTagName1[] = { "title", "time_from", "info", "playing" };
	private String subcateTagName2[] = { "title", "time_from", "info", "playing" };
	private String subcateTagName3[] = { "title", "time_from", "info", "playing" };
	private Integer subcateTagType0[] = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_ATTRIBUTE };
	private Integer subcateTagType1[] = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_ATTRIBUTE };
	private Integer subcateTagType2[] = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_ATTRIBUTE };
	private Integer subcateTagType3[] = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_ATTRIBUTE };

	/**
	 * Rows are picked by cattype, so a channel index of 4 or more would throw
	 * ArrayIndexOutOfBoundsException in getNewsListByCat.
	 */
	private String subcateTagName[][] = { subcateTagName0, subcateTagName1, subcateTagName2, subcateTagName3 };
	private Integer subcateTagType[][] = { subcateTagType0, subcateTagType1, subcateTagType2, subcateTagType3 };

	/**
	 * The GalleryCat item view currently drawn with its "on" image; GalleryAdapter sets it when
	 * position 0 is first inflated, and each channel click replaces it.
	 */
	private View currentView = null;
	/**
	 * The day label drawn orange; WordAdapter sets it when position 0 is first inflated, and each
	 * day click replaces it.
	 */
	private View currentWordView = null;
	private boolean isFirstGallery = true;
	/**
	 * Position of currentView, used on the next channel click to choose which "off" image to
	 * restore on the old view.
	 */
	private int oldStreamGalleryPos = 0;
	ImageView turn_left, turn_right;
	Calendar calendar;
	/**
	 * Day offset chosen in GalleryCat2, where 0 is today because sorted_day starts at today; it is
	 * still 0 at the first fetch.
	 */
	private int addDay;
	/**
	 * Seven day labels in display order, starting with today's.
	 */
	ArrayList<String> sorted_day;
	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timetable);
		// The seven labels are repeated three times so that a seven-item window starting at any
		// index from 0 to 6 stays inside the 21 entries.
		String arrCat[] = { getString(R.string.day1), 
				getString(R.string.day2), 
				getString(R.string.day3), 
				getString(R.string.day4), 
				getString(R.string.day5), 
				getString(R.string.day6),
				getString(R.string.day7),
				getString(R.string.day1),
				getString(R.string.day2),
				getString(R.string.day3),
				getString(R.string.day4),
				getString(R.string.day5),
				getString(R.string.day6),
				getString(R.string.day7),
				getString(R.string.day1),
				getString(R.string.day2),
				getString(R.string.day3),
				getString(R.string.day4),
				getString(R.string.day5),
				getString(R.string.day6),
				getString(R.string.day7)};
		
		 
		calendar = Calendar.getInstance();
		 sorted_day = new ArrayList<String>();
		 // Calendar.DAY_OF_WEEK runs from 1 (SUNDAY) to 7 (SATURDAY), so after the decrement day
		 // is 0 to 6, and index 0 of arrCat lines up with Sunday.
		 int day = calendar.get(Calendar.DAY_OF_WEEK);
		 day--;
		if(day < 0)
			day = 0;
		Log.i(" week", ""+arrCat[day]);
		
		Log.i(" day", ""+day);
		// Takes seven labels from today onward. For a Wednesday, DAY_OF_WEEK is 4 and day is 3, so
		// arrCat[3..9] gives day4, day5, day6, day7, day1, day2, day3. The largest start, 6, reads
		// up to index 12.
		for (int f = day; f <= day + 6; f++) {
			sorted_day.add(arrCat[f]);
			Log.i("sorted day", String.valueOf(arrCat[f]));
		}
		
		ListTab = (ListView) this.findViewById(R.id.ListTab);

		ListTab.setDividerHeight(0);

		turn_right = (ImageView) findViewById(R.id.turn_right_button);
		turn_left = (ImageView) findViewById(R.id.turn_left_button);

		// GC must exist before any adapter or listener runs, because they all change images
		// through it.
		GC = new GalleryConfig(_self);
		// First load: channel 0, and addDay still holds its default of 0, which is today.
		getNewsListByCat(0, addDay);
	}

	/**
	 * Shows a loading dialog whose cancel closes the activity, then posts the fetch to _Handler,
	 * so the method returns at once; it returns true on every path.
	 */
	private boolean getNewsListByCat(final int cattype, final int addDay) {

		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Now get subcat list: " + cattype);
		}

		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources()
				.getString(R.string.loading_msg_downloadserver),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						_self.dismissLoading();
						finish();
					}
				});

		_Handler.post(new Runnable() {
			@Override
			public void run() {
				// cattype picks both the tag-name row and the tag-type row, and the two are turned
				// into lists with matching order.
				CommonTaker taker = rat.getProgramByCat(tabNo, cattype, ResourceTaker.array2ArrayList(subcateTagName[cattype]), ResourceTaker.array2ArrayList(subcateTagType[cattype]), addDay, true);

				// The results come back through this callback, and only the callback sets
				// commonItem and triggers the layout.
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {

					@Override
					public void recivedData(ArrayList<CommonItem> data) {

						isCalling = false;
						isCalled = true;
						commonItem = data;

						// The layout is built or refreshed for any result, an empty day included,
						// so the list never keeps an adapter for the replaced items. The loading
						// dialog is dismissed either way, because isCalled was set just above.
						if (commonItem != null) {
							_Handler.post(new Runnable() {

								@Override
								public void run() {
									if (ResourceTaker.ISDEBUG) {
										Log.i(this.getClass().getName(), "Now set read status point to invisible");
									}
									buildLayout();
								}
							});
						}
						if (isCalled) {
							_self.dismissLoading();
						}
					}

					@Override
					public void onFail(Exception ex) {
						// A SocketTimeoutException gets the timeout message and any other
						// exception gets the generic one; cancelling the error dialog dismisses
						// loading and finishes the activity.
						Log.d(this.getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
						_self.showError("", strMessage, new DialogInterface.OnCancelListener() {
							@Override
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
	 * Called through _Handler after each successful fetch, and relies on commonItem already
	 * holding the new items.
	 */
	private void buildLayout() {
		if (!isBuildLayout) {
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "First build layout.");
			}
			// Runs before showCatGallery so the gallery sizes and spacing are set before the
			// adapters are attached.
			setGallerySize();

			showCatGallery();
			showList();

			showBanner();

			isBuildLayout = true;
		} else {
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "Refresh list.");
			}
			showList();
		}

	}

	/**
	 * Picks a viewport scale from the screen width: exactly 240 gives 1.33, more than 320 gives
	 * 0.67, and anything else, such as 320 or 300, keeps 1.0.
	 */
	private void showBanner() {
		String strScale = "1.0";
		if (rat.getScreenWidth() == 240) {
			strScale = "1.33";
		} else if (rat.getScreenWidth() > 320) {
			strScale = "0.67";
		}

		WebView wv = (WebView) this.findViewById(R.id.WebBanner);
		// JavaScript is switched on for this WebView before the page is loaded.
		wv.getSettings().setJavaScriptEnabled(true);
		String strBanner = "<html><head>";

		strBanner += "<meta name=\"viewport\" content=\"width=" + rat.getScreenWidth() + "; initial-scale=" + strScale + "; maximum-scale=1.0;minimum-scale=1.0\">";

		strBanner += "</head>";

		strBanner += "<body style=\"margin-left:0; margin-right:0; margin-top:0; margin-bottom:0; width:" + rat.getScreenWidth() + " \">";

		// Builds one linked image whose link and image URLs carry rat.getDeviceId(), and the image
		// URL also carries the screen width and rat.getRandNo() as rnd.
		strBanner += "<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=YOUR_AD_KEY&s=" + rat.getDeviceId()
				+ "\"><img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=YOUR_AD_KEY&s=" + rat.getDeviceId() + "&w=" + rat.getScreenWidth() + "&rnd="
				+ rat.getRandNo() + "\" border=\"0\" /></a>";

		strBanner += "</body></html>";

		// loadData renders the page from the string itself, with no base URL.
		wv.loadData(strBanner, "text/html", "utf-8");
		if (ResourceTaker.ISDEBUG) {
			Log.i(this.getClass().getName(), "Banner link: " + strBanner);
		}
	}

	/**
	 * Builds a new adapter every time, because ImageAdapterList fixes its row-cache size from
	 * commonItem.size() when it is constructed.
	 */
	private void showList() {
		ImageAdapterList ia = new ImageAdapterList(_self);

		// Clearing the adapter first detaches the old one before the new one is attached.
		ListTab.setAdapter(null);
		ListTab.setAdapter(ia);
		// The same adapter object also handles row clicks.
		ListTab.setOnItemClickListener(ia);
	}

	private void setGallerySize() {

		// Both galleries span the full screen width, and their heights keep a fixed ratio to it.
		int intGalleryWidth = rat.getScreenWidth();
		int gallerySpacing = 40;
		// Spacing by width: below 320 it is 40, below 480 it is 60, below 640 it is 90, and
		// otherwise 120.
		if (intGalleryWidth < 320) {
			gallerySpacing = 40;
		} else if (intGalleryWidth < 480) {
			gallerySpacing = 60;
		} else if (intGalleryWidth < 640) {
			gallerySpacing = 90;
		} else {
			gallerySpacing = 120;
		}

		((Gallery) this.findViewById(R.id.GalleryCat)).getLayoutParams().width = intGalleryWidth;
		((Gallery) this.findViewById(R.id.GalleryCat)).getLayoutParams().height = (intGalleryWidth * 80) / 480;
		((Gallery) this.findViewById(R.id.GalleryCat)).setSpacing(gallerySpacing);

		((Gallery) this.findViewById(R.id.GalleryCat2)).getLayoutParams().width = intGalleryWidth;
		((Gallery) this.findViewById(R.id.GalleryCat2)).getLayoutParams().height = (intGalleryWidth * 55) / 480;
		((Gallery) this.findViewById(R.id.GalleryCat2)).setSpacing(gallerySpacing);

	}

	/**
	 * Attaches both adapters, selects item 0 in each, and installs the selection and click
	 * listeners that keep the highlights in step with intPos and addDay.
	 */
	private void showCatGallery() {
		Gallery GalleryCat = (Gallery) this.findViewById(R.id.GalleryCat);
		GalleryAdapter galleryAdapter = new GalleryAdapter(_self);
		Gallery GalleryCat2 = (Gallery) this.findViewById(R.id.GalleryCat2);
		WordAdapter wa = new WordAdapter(_self);
		GalleryCat2.setAdapter(wa);

		GalleryCat.setAdapter(galleryAdapter);

		GalleryCat.setSelection(0);
		GalleryCat.setVisibility(View.VISIBLE);

		

		GalleryCat2.setSelection(0);
		GalleryCat2.setVisibility(View.VISIBLE);		

		GalleryCat.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Hides the right arrow on the last item and the left arrow on the first; if the
				// gallery has a single item, both arrows are hidden.
				if (position == parent.getCount() - 1) {
					turn_right.setVisibility(View.GONE);
				} else {
					turn_right.setVisibility(View.VISIBLE);
				}

				if (position == 0) {
					turn_left.setVisibility(View.GONE);
				} else {
					turn_left.setVisibility(View.VISIBLE);
				}

				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Your selected cat: " + position);
				}
				// When the selected view is the highlighted one, its "on" image is put back.
				// Otherwise, if something is highlighted, the newly selected view is forced to
				// "off", so scrolling alone never moves the highlight. Positions above 3 are left
				// as they are.
				if (currentView != null && currentView == v) {

					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Hold the selected item color.");
					}

					switch (position) {
					case 0: {
						GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel1_on);
					}
						break;
					case 1: {
						GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel2_on);
					}
						break;
					case 2: {
						GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel3_on);
					}
						break;
					case 3: {
						GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel4_on);
					}
						break;
					}

				} else if (currentView != null) {

					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Nothing is selected.");
					}

					switch (position) {
					case 0: {
						GC.resetImageResource((ImageView) v.findViewById(R.id.ImgStream), R.drawable.channel1_off);
					}
						break;
					case 1: {
						GC.resetImageResource((ImageView) v.findViewById(R.id.ImgStream), R.drawable.channel2_off);
					}
						break;
					case 2: {
						GC.resetImageResource((ImageView) v.findViewById(R.id.ImgStream), R.drawable.channel3_off);
					}
						break;
					case 3: {
						GC.resetImageResource((ImageView) v.findViewById(R.id.ImgStream), R.drawable.channel4_off);
					}
						break;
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

		GalleryCat2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "Your selected cat: " + position);
				}
				// Puts the orange colour back on the clicked day after any selection change, so
				// scrolling does not move the day highlight.
				if (currentWordView != null) {
					if (ResourceTaker.ISDEBUG) {
						Log.i(this.getClass().getName(), "Hold the selected item color.");
					}

					((TextView) currentWordView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));

				} else {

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

		// A channel click turns the old view off, using oldStreamGalleryPos, turns the clicked
		// view on, records both, and refetches with the new channel and the current addDay.
		GalleryCat.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "You clicked cat: " + position);
				}

				intPos = position;

				// currentView here is the view set when position 0 was first inflated, or the one
				// from the last click; oldStreamGalleryPos starts at 0 to match it.
				switch (oldStreamGalleryPos) {
				case 0: {
					GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel1_off);
				}
					break;
				case 1: {
					GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel2_off);
				}
					break;
				case 2: {
					GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel3_off);
				}
					break;
				case 3: {
					GC.resetImageResource((ImageView) (currentView).findViewById(R.id.ImgStream), R.drawable.channel4_off);
				}
					break;
				}

				switch (position) {
				case 0: {
					GC.resetImageResource((ImageView) view.findViewById(R.id.ImgStream), R.drawable.channel1_on);
				}
					break;
				case 1: {
					GC.resetImageResource((ImageView) view.findViewById(R.id.ImgStream), R.drawable.channel2_on);
				}
					break;
				case 2: {
					GC.resetImageResource((ImageView) view.findViewById(R.id.ImgStream), R.drawable.channel3_on);
				}
					break;
				case 3: {
					GC.resetImageResource((ImageView) view.findViewById(R.id.ImgStream), R.drawable.channel4_on);
				}
					break;
				}
				currentView = view;
				oldStreamGalleryPos = position;

				getNewsListByCat(intPos, addDay);
			}

		});

		// A day click turns the previous label green and the clicked one orange, then refetches
		// the current channel for the chosen day offset.
		GalleryCat2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if (ResourceTaker.ISDEBUG) {
					Log.i(this.getClass().getName(), "You clicked cat: " + position);
				}

				addDay = position;

				((TextView) currentWordView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));

				((TextView) view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));

				currentWordView = view;
				getNewsListByCat(intPos, addDay);
			}

		});

	}

	/**
	 * Holds one inflated row per item in listView and ignores convertView, so each row is built
	 * once for this adapter's lifetime.
	 */
	public class ImageAdapterList extends BaseAdapter implements OnItemClickListener {
		private View[] listView = new View[commonItem.size()];
		private Context mContext;

		public ImageAdapterList(Context c) {
			mContext = c;
			if (ResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
			}
		}

		public int getCount() {
			return commonItem.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, final ViewGroup parent) {
			// The cache hit returns the stored row unchanged, so its text and background come from
			// its first build.
			View vi = listView[position];
			if (vi == null) {
				vi = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_timetable, null);

				CommonItem CommonSongPos = commonItem.get(position);

				// Reads the title and start time from the item's dataHash, under the tag names
				// that were requested for the fetch.
				String strTitle = (String) CommonSongPos.dataHash.get("title");
				String strTime = (String) CommonSongPos.dataHash.get("time_from");

				((TextView) vi.findViewById(R.id.TxtTitle)).setText(strTitle);
				((TextView) vi.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
				((TextView) vi.findViewById(R.id.TxtDate)).setText(strTime);
				((TextView) vi.findViewById(R.id.TxtDate)).getPaint().setFakeBoldText(true);

				String strPlaying = (String) CommonSongPos.dataHash.get("playing");
				Log.i(this.getClass().getName(), "7777777777777777 " + strPlaying);

				// Only rows whose playing value equals "true" get the highlighted bar; other rows
				// keep the layout's default background.
				if (strPlaying.equals("true")) {
					((LinearLayout) vi.findViewById(R.id.row_timetable_background)).setBackgroundResource(R.drawable.timetable_bar_on);
				}
				listView[position] = vi;

			}
			return vi;
		}

		/**
		 * Logs the clicked position and the item's "Singer" value, and takes no other action.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			CommonItem CommonPos = commonItem.get(position);
			String strTitle = (String) CommonPos.dataHash.get("Singer");
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "You click position: " + position);
			}
			if (ResourceTaker.ISDEBUG) {
				Log.i(this.getClass().getName(), "Title: " + strTitle);
			}
		}
	}

	/**
	 * Caches one label view per entry of sorted_day, which holds seven items, and ignores
	 * convertView.
	 */
	public class WordAdapter extends BaseAdapter implements OnItemClickListener {
		private View[] listView = new View[sorted_day.size()];
		private Context mContext;

		public WordAdapter(Context c) {
			mContext = c;
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
			}
		}

		@Override
		public int getCount() {
			return sorted_day.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			
			View vi = listView[position];

			if (vi != null) {

				// For a cached view, position 0 is drawn orange while no day is chosen yet; once
				// another day holds the highlight, cached position 0 is drawn green.
				if (currentWordView == null && position == 0) {

					((TextView) vi.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
				} else if (currentWordView != null && position == 0) {
					if (currentWordView != vi) {
						((TextView) vi.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
					}
				}

			} else {
				vi = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallery_text, null);
				TextView TxtCat = ((TextView) vi.findViewById(R.id.TxtCat));

				TxtCat.setText(sorted_day.get(position).toString());
				
				// On its first inflation, position 0 becomes the default highlighted day, which
				// matches the initial addDay of 0.
				if (currentWordView == null && position == 0) {

					((TextView) vi.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
					currentWordView = vi;
				}
				listView[position] = vi;
				// The inflated root is what gets cached and what currentWordView refers to, but
				// the first call returns its TxtCat child, while later calls return the cached
				// root.
				vi = TxtCat;
			}

			return vi;

		}

		/**
		 * Only posts a logging task to _Handler.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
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
	 * The item count comes from ResourceTaker.arrTimetable_image; the image switches below cover
	 * only positions 0 to 3.
	 */
	public class GalleryAdapter extends BaseAdapter implements OnItemClickListener {
		private View[] listView = new View[ResourceTaker.arrTimetable_image.length];
		private Context mContext;

		public GalleryAdapter(Context c) {
			mContext = c;
			if (_AbstractResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
			}
		}

		public int getCount() {
			return ResourceTaker.arrTimetable_image.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			View vi = listView[position];

			// For a cached view, the highlighted one is redrawn "on", and every other view is
			// redrawn "off" once a highlight exists.
			if (vi != null) {

				if (currentView == vi) {

					switch (position) {
					case 0: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel1_on);
					}
						break;
					case 1: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel2_on);
					}
						break;
					case 2: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel3_on);
					}
						break;
					case 3: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel4_on);
					}
						break;
					}

				} else if (currentView != null && currentView != vi) {

					switch (position) {
					case 0: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel1_off);
					}
						break;
					case 1: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel2_off);
					}
						break;
					case 2: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel3_off);
					}
						break;
					case 3: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel4_off);
					}
						break;
					}

				}

			} else {
				vi = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stream_image, null);
				ImageView ImgStream = ((ImageView) vi.findViewById(R.id.ImgStream));

				// The base image comes from arrTimetable_image, then for positions 0 to 3 GC
				// replaces it with the matching on or off drawable.
				ImgStream.setImageResource(ResourceTaker.arrTimetable_image[position]);

				// Before any highlight exists, position 0 is inflated "on" and becomes
				// currentView, and positions 1 to 3 start "off".
				if (currentView == null) {

					switch (position) {
					case 0: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel1_on);
						currentView = vi;
					}
						break;
					case 1: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel2_off);
					}
						break;
					case 2: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel3_off);
					}
						break;
					case 3: {
						GC.resetImageResource((ImageView) vi.findViewById(R.id.ImgStream), R.drawable.channel4_off);
					}
						break;
					}

				}
				listView[position] = vi;
			}
			return vi;
		}

		/**
		 * Only posts a logging task to _Handler.
		 */
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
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

	@Override
	public void onDestroy() {
		// Detaches the list adapter before the activity is destroyed.
		ListTab.setAdapter(null);
		super.onDestroy();
	}

}
