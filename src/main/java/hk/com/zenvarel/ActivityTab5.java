/*
 * Shows a tab with a headline bar, a sideways category gallery and a list of items for the chosen
 * category, and slides to a detail view when an item is opened. onCreate starts two remote
 * fetches: one for the headline, and one for the category list, whose callback picks the first
 * category and calls getNewsList. Each list fetch is mirrored into a local database on a worker
 * thread so read marks last, and a Handler message back on the main thread then builds or
 * refreshes the layout. Opening a row fills the detail view, counts the item's audio, link and
 * share add-ons on a worker thread, then builds play rows and a more-info link. Fields such as
 * intPos, intDetailPos and intSharePos carry the current category, the opened item and its share
 * add-on between the gallery, the list, the detail view and the share menu.
 */
package hk.com.zenvarel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import hk.com.EldeTec.BasicCallBack;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the listener for the detail text-size seek bar and for the button that hides the
 * seek bar panel.
 */
public class ActivityTab5  extends _AbstractActivity implements OnSeekBarChangeListener, OnClickListener{
	
	//Configuration
	private boolean isCalling=false, isCalled=false;
	
	//Object data
	private ArrayList<CommonItem> commonItem = null;
	/**
	 * Categories from the category fetch; a gallery position indexes this list to find the catId
	 * to load.
	 */
	private ArrayList<CommonItem> subCatItem = null;	
	private ArrayList<CommonItem> subsubCatItem = null;	
	private ArrayList<CommonItem> attrsubsubCatItem = null;	
	/**
	 * Only the first headline item is used, for its title and its addon link.
	 */
	private ArrayList<CommonItem> headlineItemShare = null;	
	private ListView ListTab = null;
	ArrayList<String> list_image = new ArrayList<String>();
	/**
	 * Add-on lists of the opened item, replaced by show_play_sound_button; the code reads them
	 * with a shared index, using list_type to tell audio, link and share entries apart.
	 */
	ArrayList<CommonItem> list_addon = new ArrayList<CommonItem>();
	ArrayList<CommonItem> list_type = new ArrayList<CommonItem>();
	ArrayList<CommonItem> list_source = new ArrayList<CommonItem>();
	ArrayList<CommonItem> list_caption = new ArrayList<CommonItem>();
	ImageLoader imageLoader;
	StreamingManager sm;
	String tempStr;
	
	/**
	 * Category names in server order; arrCat copies them for the gallery and the share menu reads
	 * them by intPos.
	 */
	private List<String> list_cat = new ArrayList<String>();
	private boolean isBuildLayout = false;
	/**
	 * intPos is the selected category index, where 0 selects image rows with no read tracking;
	 * tabNo is passed to every data taker.
	 */
	private int intPos = 0, tabNo=4;
	/**
	 * strCat is the category key stored with each id in the database, alongside intPos as the
	 * subcategory.
	 */
	private String strCat = "Health", strHeadlineLink;;
	/**
	 * Read status per list row, matched to commonItem by index; list_all_db holds the ids stored
	 * for the current category.
	 */
	private List<String> list_read = new ArrayList<String>();
	private List<String> list_all_db = new ArrayList<String>();
	
	ViewSwitcher vsTool = null;
	/**
	 * Gallery item currently shown in orange as the selected category.
	 */
	private View currentView = null;
	private ListView PlayList = null;
	/**
	 * 99 marks "no such add-on" for intLinkPos and intSharePos; intAudioSize counts the opened
	 * item's audio add-ons.
	 */
	private int intAudioSize = 0, intLinkPos = 0, intSharePos=99;
	private String catId = "";
	/**
	 * Index in commonItem of the item last opened, used by the share menu.
	 */
	private int intDetailPos = 0;
	ImageView turn_right, turn_left;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab5);
		// The list page is shown first, so the shared detail flag is reset; the back key and
		// category clicks read it to decide whether to slide back.
		ResourceTaker.isDetail_health = false;
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Is it a detail page? "+ResourceTaker.isDetail_health);
		
		//Class data
		ListTab = (ListView)findViewById(R.id.ListTab);
		// Zero divider height so rows sit flush.
		ListTab.setDividerHeight(0);
		PlayList = (ListView)findViewById(R.id.PlayList);
		PlayList.setDividerHeight(0);
		
		vsTool = ((ViewSwitcher)findViewById(R.id.VSTools));
		MetroDB=new MetroDBAdapter(_self);
		imageLoader = new ImageLoader(_self, true);
		turn_right = (ImageView)findViewById(R.id.turn_right_button);
		turn_left = (ImageView)findViewById(R.id.turn_left_button);
		sm=new StreamingManager(this);
		onoffseekbar=(Button)findViewById(R.id.control_seekbar1);
         // Its click runs onClick below, which hides the seek bar panel.
         onoffseekbar.setOnClickListener(this);
		//System function
		getHeadline();
		getCat();
	}
	
	public void getHeadline(){
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get the headline.");
		CommonTaker headline_taker = rat.getHeadlineCommonTaker(tabNo,ResourceTaker.array2ArrayList(headlineTagName), ResourceTaker.array2ArrayList(headlineTagType),true);
		// Views are touched only inside the runnable posted to _Handler, not in the callback
		// itself.
		headline_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
		@Override
		public void recivedData(ArrayList<CommonItem> items) {
				headlineItemShare=items;
				
				_Handler.post(new Runnable(){
					 @Override
		             public void run() {
						 // A null or empty headline list leaves the headline bar as the layout
						 // defines it.
						 if(headlineItemShare!=null && headlineItemShare.size()>0){
								String strTitle = (String)headlineItemShare.get(0).dataHash.get("title");	
								strHeadlineLink = (String)headlineItemShare.get(0).dataHash.get("addon");	
								if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Current headline:"+strTitle);
								// The headline is shown only when the shared current tab is not 0.
								if(ResourceTaker.currentTab !=0){
									try{
										if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now set the headline text layout.");
										((TextView)findViewById(R.id.TxtHeadline)).setText(strTitle);
										((RelativeLayout)findViewById(R.id.RelativeHeadline)).setVisibility(View.VISIBLE);
										((RelativeLayout)findViewById(R.id.RelativeHeadline)).setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Open headline link: "+strHeadlineLink);
												// The link is handed to whatever app handles
												// ACTION_VIEW for that URI.
												Uri uri = Uri.parse(strHeadlineLink);
												Intent it = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(it);
											}
										});
										
									}catch(Exception e){
										if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Cannot find the textview.");	
									}
								}else{
									if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Finance has not the headline.");	
								}
							}else{
								if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "headlineItem is null");	
							}
		             };
				  });		
		}
		// A failed headline fetch is only logged; nothing is shown to the user.
		@Override
		public void onFail(Exception ex) {				
			Log.d(getClass().getName(), "Data fail", ex);
			String strMessage=_self.getResources().getString(R.string.error_unknown);
			if(ex instanceof SocketTimeoutException){
				strMessage=_self.getResources().getString(R.string.error_network_timeout);
			}
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Get Headline fail!!!");	
			}
		});
	}
	
	private boolean getCat() {
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get cat list.");
		// Cancelling the loading dialog finishes the whole activity, here and in every other
		// loading or error dialog of this class.
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver),new OnCancelListener(){		
			@Override
			public void onCancel(DialogInterface dialog) {	
				_self.dismissLoading();
				finish();
				return;
			}
		});
		
		_Handler.post(new Runnable() {		
			@Override
			public void run() {
				CommonTaker taker = rat.getCommonTaker(tabNo,ResourceTaker.array2ArrayList(ResourceTaker.catTagName), ResourceTaker.array2ArrayList(ResourceTaker.catTagType));
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>(){
				
					@Override
						public void recivedData(ArrayList<CommonItem> items) {
							isCalling=false;
							isCalled=true;
							subCatItem = items;
							
							// list_cat is appended to, not cleared, which fits because getCat is
							// called only once, from onCreate.
							for(int i = 0; i < subCatItem.size(); i++){					
								CommonItem subCatItemPos = subCatItem.get(i);
								list_cat.add((String)subCatItemPos.dataHash.get("name"));
							}
							
							// arrCat must be ready before WordAdapter is built in buildLayout,
							// which happens only after getNewsList completes.
							arrCat = list_cat.toArray(new String[list_cat.size()]);
							
							// The first category is loaded by default, matching gallery selection
							// 0 and intPos 0; this needs at least one category.
							catId = (String)subCatItem.get(0).dataHash.get("catId");
							if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [Health] [Dynamic] [Index]: "+catId);	
							ResourceTaker.getLogTool().addLogItem("Health_", catId+"_", "Index");

							getNewsList();
						}

						@Override
						public void onFail(
								Exception ex) {
							Log.d(getClass().getName(),
									"Data fail", ex);
							String strMessage = _self
									.getResources().getString(
											R.string.error_unknown);
							if (ex instanceof SocketTimeoutException) {
								strMessage = _self
										.getResources()
										.getString(
												R.string.error_network_timeout);
							}
							// On failure an error dialog replaces the list, and cancelling it
							// finishes the activity.
							_self.showError(
									"",
									strMessage,
									new OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
											_self.dismissLoading();
											finish();
											return;
										}
									});
						}

			         });
		}
	});
	return true;
	}
	
	/**
	 * Category names for WordAdapter, filled in the getCat callback.
	 */
	private String arrCat[];
	
	private boolean getNewsList() {		
		
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get subcat list: "+catId);
		showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver),new OnCancelListener(){		
			@Override
			public void onCancel(DialogInterface dialog) {	
				_self.dismissLoading();
				finish();
				return;
			}
		});

		_Handler.post(new Runnable() {		
			@Override
			public void run() {
				// Fetches the items of the category in catId, which getCat or a gallery click sets
				// first.
				CommonTaker taker = rat.getDynamicSubcateCommonTaker(tabNo,catId,ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagName), ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagType),true);
				isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>(){
					
				@Override
					public void recivedData(ArrayList<CommonItem> items) {
						isCalling=false;
						isCalled=true;
						commonItem = items;

						_Handler.post(new Runnable(){
							 @Override
				             public void run() {
								// A null result is only logged, and no layout is built.
								if(commonItem!=null){
									// Database work runs on a new thread; the order matters:
									// insert so every listed id has a row, read statuses in list
									// order, then drop rows for ids no longer listed.
									new Thread(){public void run() {
										insertIdToDB();
										getIdReadStatus();
										deleteOutDateId();
										// The empty message hands over to DBhandler, which builds
										// the views on the main thread once the statuses are
										// ready.
										DBhandler.sendEmptyMessage(0);
									}}.start();
								}else{
									if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "commonItem is null");	
								}
				             };
						  });		
					}
					@Override
					public void onFail(Exception ex) {				
						Log.d(getClass().getName(), "Data fail", ex);
						String strMessage=_self.getResources().getString(R.string.error_unknown);
						if(ex instanceof SocketTimeoutException){
							strMessage=_self.getResources().getString(R.string.error_network_timeout);
						}

						_self.showError("", strMessage, new OnCancelListener() {										
							@Override
							public void onCancel(DialogInterface dialog) {
								_self.dismissLoading();
								finish();
								return;
							}
						});	
					}
				});
			}
		});
		return true;
	}
	
	/**
	 * Opened and closed around each batch of work rather than held open.
	 */
	private MetroDBAdapter MetroDB;	
	private void insertIdToDB(){
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now check Id From DB");
		MetroDB.open();
	    MetroDB.startInsert();
	    	try {
		    	for (int i = 0; i < commonItem.size(); i++) {
		    		String strNewsId=(String)commonItem.get(i).dataHash.get("newsId");
		    		String strSubCat=String.valueOf(intPos);
	    			// Each id is stored under strCat and the current intPos with status "no"; what
	    			// happens to an id already stored is up to insertQueue.
	    			MetroDB.insertQueue(strNewsId,strCat,strSubCat, "no");
		    	}
	    	} finally {
	    		// finally makes sure the insert batch is ended even if reading an item throws.
	    		MetroDB.endInsert();
	    	}
		MetroDB.close();
	}
	
	private void getIdReadStatus(){		
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get Id read status");
		// Cleared so the list holds exactly this fetch's statuses.
		list_read.clear();
		MetroDB.open();
    	 try{
    		 for(int i=0;i<commonItem.size();i++){
	    		String strNewsId=(String)commonItem.get(i).dataHash.get("newsId");
	    		Cursor cur = MetroDB.getStatus(strNewsId);
				// Adds one entry per id that has a row; getView reads list_read.get(pos), so rows
				// line up only while every id has a row, which the insert just before is there to
				// provide.
				if ( cur.moveToFirst() ){
					list_read.add(cur.getString(cur.getColumnIndex("read")));
				}
				// Walks past any remaining rows before closing the cursor.
				for ( ; cur.moveToNext(); ) {}
		    		cur.close();
	    		}
	    		
	    	}catch(Exception e){
	    	}	
		MetroDB.close();
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Id list size: "+list_read.size());
	}
	
	private void deleteOutDateId(){
		String strSubCat=String.valueOf(intPos);
		list_all_db.clear();
		MetroDB.open();
		try{
			// Only rows of this category and subcategory are considered, so other categories' read
			// marks are kept.
			Cursor cur = MetroDB.getQueueByCat(strCat,strSubCat);
			if ( cur.moveToFirst() ){
				do{
					list_all_db.add(cur.getString(cur.getColumnIndex("newsId")));
				}while (cur.moveToNext());
			}
			cur.close();
			
			ArrayList<String> currIdArr=new ArrayList<String>();	
			for(int t=0;t<commonItem.size();t++){
				currIdArr.add((String)commonItem.get(t).dataHash.get("newsId"));
			}
		
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now delete out date record by id. Size is: "+list_all_db.size());
			
	    	for(int i=0;i<list_all_db.size();i++){
	    		// Example: stored A, B, C and fetched B, C, D deletes only A; D was already
	    		// inserted by insertIdToDB.
	    		if(!currIdArr.contains(list_all_db.get(i).toString())){	 
	    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "This record is out date: "+list_all_db.get(i).toString());
			    	MetroDB.deleteQueueByNewsId(list_all_db.get(i).toString());
	    		}else{
	    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "This record is up to date");
	    		}
	    	}
				
    	}catch(Exception e){}
    	MetroDB.close();
	}
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler DBhandler = new Handler() {
		@Override
	     public void handleMessage(Message msg) {
			buildLayout();
			_self.dismissLoading();
		}
	};
	
	/**
	 * The gallery, banner and sizes do not depend on the category, so later fetches only rebuild
	 * the list.
	 */
	private void buildLayout() {		
		if(!isBuildLayout){
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "First build layout.");
			//First build layout
			setGallerySize();
			showCatGallery();
			showList();
			showBanner();
			isBuildLayout=true;
		}else{
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Refresh list.");
			showList();
		}
	}
	
	private void showBanner(){
		String strScale="1.0";
		// Scale by width: 240 gives 1.33, 320 gives 1.0, anything wider gives 0.67, and other
		// widths keep the 1.0 default.
		if(rat.getScreenWidth()==240){
			strScale="1.33";
		}else if(rat.getScreenWidth()==320){
			strScale="1.0";
		}else if(rat.getScreenWidth()>320){
			strScale="0.67";
		}
		WebView wv = (WebView)findViewById(R.id.WebBanner);
		wv.getSettings().setJavaScriptEnabled(true);
		String strBanner="<html><head>";
		// The viewport width is the screen width in pixels, so the banner fills the WebView width.
		strBanner=strBanner+"<meta name=\"viewport\" content=\"width="+rat.getScreenWidth()+"; initial-scale="+strScale+"; maximum-scale=1.0;minimum-scale=1.0\">";
		strBanner=strBanner+"</head><body style=\"margin-left:0; margin-right:0; margin-top:0; margin-bottom:0; width:"+rat.getScreenWidth()+" \">";
		// The banner is an image link to an ad service; both requests carry the device id, and the
		// image request adds the screen width and a random number from rat.
		strBanner=strBanner+"<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=AD_PLACEMENT_KEY&s="+rat.getDeviceId()+"\"><img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=AD_PLACEMENT_KEY&s="+rat.getDeviceId()+"&w="+rat.getScreenWidth()+"&rnd="+rat.getRandNo()+"\" border=\"0\" /></a>" ;
		strBanner=strBanner+"</body></html>";
		wv.loadData(strBanner, "text/html", "utf-8");
		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Banner link: "+strBanner);
	}
	
	private void showList(){
		// A new adapter each time, because ImageAdapter sizes its row cache from commonItem when
		// created; clearing the adapter first detaches the old one.
		ImageAdapter ia=new ImageAdapter(_self);
		ListTab.setAdapter(null);
		ListTab.setAdapter(ia);
		ListTab.setOnItemClickListener(ia);
	}
	
	private void setGallerySize(){
		int intGalleryWidth=rat.getScreenWidth();
		int gallerySpacing;
		// Spacing by width: 300 gives 40, 400 gives 60, 600 gives 90, 720 gives 120.
		if(intGalleryWidth<320){
			gallerySpacing=40;
		}else if(intGalleryWidth<480){
			gallerySpacing=60;
		}else if(intGalleryWidth<640){
			gallerySpacing=90;
		}else{
			gallerySpacing=120;
		}
		
		((Gallery)findViewById(R.id.GalleryCat)).getLayoutParams().width=intGalleryWidth;
		((Gallery)findViewById(R.id.GalleryCat)).getLayoutParams().height=intGalleryWidth*70/480;
		((Gallery)findViewById(R.id.GalleryCat)).setSpacing(gallerySpacing);
		((Gallery)findViewById(R.id.GalleryImage)).setSpacing(gallerySpacing);
	}
	
    /**
     * Builds the category gallery with its selection highlighting and the click that reloads the
     * list.
     */
    private void showCatGallery() {
    	((RelativeLayout)findViewById(R.id.RelativeCat)).setVisibility(View.VISIBLE);
    	Gallery GalleryCat = (Gallery) findViewById(R.id.GalleryCat);
    	final WordAdapter wa = new WordAdapter(this);
    	GalleryCat.setAdapter(wa);
    	// Position 0 is selected to match the first category getCat already loaded.
    	GalleryCat.setSelection(0);
    	GalleryCat.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Arrows hide at the ends: the right one at the last category, the left one at the
				// first.
				if(position == parent.getCount() - 1){
					turn_right.setVisibility(View.GONE);
				}else{
					turn_right.setVisibility(View.VISIBLE);
				}
				
				if(position == 0){
					turn_left.setVisibility(View.GONE);
				}else{
					turn_left.setVisibility(View.VISIBLE);
				}
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Your selected cat: "+position);
				// Scrolling changes the gallery selection, so the clicked category kept in
				// currentView is recoloured orange to stay marked.
				if(currentView!=null){
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Hold the selected item color.");
					((TextView)currentView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));				
		    	}else{
		    		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Nothing is selected.");
		    	}	
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Nothing selected.");
			}
		});
    	GalleryCat.setOnItemClickListener(new OnItemClickListener() {
			// Resets the list-related state, slides back from the detail view if needed, moves the
			// highlight and reloads the list for the new category.
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You clicked cat: " + position);
				intPos = position;
				// the new list's first item, with no share link, until one is opened
				intDetailPos = 0;
				intSharePos = 99;
				
				//Move back to home page if user is in detail page.
				if(ResourceTaker.isDetail_health){
					vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_in));
					vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_out));
					vsTool.showNext();
					ResourceTaker.isDetail_health = false;
				}				
				((TextView)currentView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
				((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
				
				currentView=view;
				// subCatItem and the gallery share the same order, so the clicked position finds
				// the right catId.
				catId = (String)subCatItem.get(position).dataHash.get("catId");	
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [Health] [Dynamic] [Index]: "+catId);	
				ResourceTaker.getLogTool().addLogItem("Health_", catId+"_", "Index");

				getNewsList();
			}
		});
    }
    
    
    /**
     * Fills the detail view with the opened item, then works out its add-ons off the main thread
     * before showing them.
     */
    private void showDetail(final int position, String title, String date, String content, String image) {    	
    	((TextView)findViewById(R.id.TxtDetailTitle)).setText(title);
        ((TextView)findViewById(R.id.TxtDetailDate)).setText(date);
        ((TextView)findViewById(R.id.TxtDetailContent)).setText(content);
        ((TextView)findViewById(R.id.TxtDetailTitle)).getPaint().setFakeBoldText(true);      
        ((SeekBar)findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(this);

        final ImageView ImgDetailIcon = (ImageView)findViewById(R.id.ImgDetailIcon);
        // onItemClick passes an empty string when the item has no image, and the icon is then
        // hidden.
        if(image.length()>0){
        	final String iconImage = image;
        	// The tag carries the URL the image loader displays into this view.
        	ImgDetailIcon.setTag(iconImage);	
            imageLoader.DisplayImage(iconImage, _self, ImgDetailIcon);
            ImgDetailIcon.setVisibility(View.VISIBLE);
            ImgDetailIcon.setOnClickListener(new View.OnClickListener() {	
            	@Override
            	public void onClick(View v) {
            		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Show large report image.");
            	    Intent intent = new Intent();
                    intent.setClass(_self, DetailImage.class);  
                    Bundle bundle = new Bundle();  
                    bundle.putString("DETAIL", iconImage);  
                    intent.putExtras(bundle);  
                    _self.startActivity(intent);  
            	}
            });
        }else{
        	ImgDetailIcon.setVisibility(View.GONE);
        }
        
        showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver),new OnCancelListener(){		
			@Override
			public void onCancel(DialogInterface dialog) {	
				_self.dismissLoading();
				finish();
				return;
			}
		});

    	// Counting add-ons runs on a worker thread; Detailhandler then builds the add-on views on
    	// the main thread.
    	new Thread() {
			  public void run() {
				  show_play_sound_button(position);
				  Detailhandler.sendEmptyMessage(0);
			  }
        }.start();
	}    
	
	/**
	 * Like DBhandler, bound to the main thread, so the add-on views are built there after the
	 * counts are set.
	 */
	private Handler Detailhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			buildDetailAddon();
			_self.dismissLoading();
		}
	};
	
	private void buildDetailAddon(){
		if(intAudioSize>0){
			try {
				LinearLayout LinearPlay = (LinearLayout)findViewById(R.id.LinearPlay);
				LinearPlay.removeAllViews();
			    // Uses indexes 0 to intAudioSize-1 of list_caption and list_addon, so audio
			    // entries are expected at the front of those lists.
			    for (int i = 0; i < intAudioSize; ++i) {
			    	   LayoutInflater inflater = (LayoutInflater) _self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			           View rowView = inflater.inflate(R.layout.row_playlist, null);
			           String strCaption = (String)list_caption.get(i).dataHash.get("caption");
			           ((TextView)rowView.findViewById(R.id.TxtCaption)).setText(strCaption);
		        	   //Set the link of audio
			           String strSongURL = ((String)list_addon.get(i).dataHash.get("addon")).replace(":1935/vod/_definst_/mp3:", "/").replace("/playlist.m3u8", "");

			           ImageView ImgPlay = (ImageView)rowView.findViewById(R.id.ImgPlay);
			           // The tag carries the URL, so the shared click listener knows which audio
			           // to stream.
			           ImgPlay.setTag(strSongURL);
			           ImgPlay.setOnClickListener(new View.OnClickListener() {
			        	   public void onClick(View v) {
			        		   String song = (String) v.getTag();
			        		   if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Song URL: " + song);
			        		   rat.streamBtnClick(song,(ImageView)v);
			        	   }
			           });
			           LinearPlay.addView(rowView, new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			    }
			    LinearPlay.setVisibility(View.VISIBLE);
			} catch(Exception e) {
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Adapter crash in buildDetailAddon().");
			}
		}else{
		    ((LinearLayout)findViewById(R.id.LinearPlay)).setVisibility(View.GONE);
        }
        // A link add-on was found, so the more-info text opens it.
        if (intLinkPos!=99){
        	final String strLink = (String)list_addon.get(intLinkPos).dataHash.get("addon");
        	TextView TxtDetailMore = (TextView)findViewById(R.id.TxtDetailMore);
        	TxtDetailMore.setVisibility(View.VISIBLE);
        	TxtDetailMore.setOnClickListener(new OnClickListener(){
        		public void onClick(View v) {
        			Uri uri = Uri.parse(strLink);
        			Intent it = new Intent(Intent.ACTION_VIEW, uri);
        			startActivity(it);
        		}
        	});
        }else{
        	((TextView)findViewById(R.id.TxtDetailMore)).setVisibility(View.GONE);
        }	
	}
	
	/**
	 * Loads the opened item's add-on lists into the fields and records how many are audio and
	 * where the link and share entries sit.
	 */
	private void show_play_sound_button(int position){
		CommonItem commonItempos = commonItem.get(position);
        list_addon = (ArrayList)commonItempos.dataHash.get("addon");
	    list_type = (ArrayList)commonItempos.dataHash.get("addon,type");
	    list_source = (ArrayList)commonItempos.dataHash.get("addon,source");
	    list_caption = (ArrayList)commonItempos.dataHash.get("addon,caption");
	    
	    if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Addon:"+list_addon.size()+", Type:"+list_type.size()+", Source:"+list_source.size()+", Caption:"+list_caption.size());
	    String strFirstAddon = list_addon!=null && list_addon.size()>0 ? (String)list_addon.get(0).dataHash.get("addon") : null;
	    if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "First addon link: "+strFirstAddon); 
	    
	    // Counters restart at "none" for each opened item, so add-ons from the previous item never
	    // carry over.
	    intAudioSize=0;
	    intLinkPos=99;
	    intSharePos=99;
	    // Example: types audio, audio, link, share give intAudioSize 2, intLinkPos 2 and
	    // intSharePos 3; with several links or shares, the last one wins; a null type list skips
	    // the loop.
	    for(int i=0;list_type!=null && i<list_type.size();i++){
	    	String type=(String)list_type.get(i).dataHash.get("type");
    		if(type.equals("audio")){ 
    			intAudioSize++;
    		}else if(type.equals("link")){
    			intLinkPos=i;
    		}else if(type.equals("share")){
    			intSharePos=i;
    		}//end else
    	}//end for
	    if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Number of audio:"+intAudioSize+", Position of link:"+intLinkPos+", Position of share:"+intSharePos);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
    	boolean fReturned = true;
		// Only the first press counts, not auto-repeats while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// In the detail view Back slides to the list and is consumed; otherwise the base class
			// handles it.
			if(ResourceTaker.isDetail_health){
				vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_in));
				vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_out));
				vsTool.showNext();
				ResourceTaker.isDetail_health = false;
			}else{
				fReturned = super.onKeyDown(keyCode, event);
			}
		}else{
			fReturned = super.onKeyDown(keyCode, event);
		}
		return fReturned;
	}
	
	@Override
	public void onDestroy() {
		// Detaches the list adapter, which holds cached row views.
		ListTab.setAdapter(null);
		super.onDestroy();
	}
	
	Button onoffseekbar;
	
	/**
	 * Example: progress 4 sets the title, date and content to 16 sp.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	      ((TextView)findViewById(R.id.TxtDetailTitle)).setTextSize(12 + progress);
	      ((TextView)findViewById(R.id.TxtDetailDate)).setTextSize(12 + progress);
	      ((TextView)findViewById(R.id.TxtDetailContent)).setTextSize(12 + progress);
		      
		  
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Only onoffseekbar registers this listener, so any click here hides the seek bar panel.
	 */
	public void onClick(View v) {
	   ((LinearLayout)findViewById(R.id.include_seekbar1)).setVisibility(View.GONE);	      
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.MnuShare:
        	// Cleared first so nothing from an earlier share carries over.
        	ResourceTaker.share_title="";
			ResourceTaker.share_cat="";
			ResourceTaker.share_content="";
			ResourceTaker.share_url="";
    	
        	// The category name always comes from the currently selected gallery position.
        	ResourceTaker.share_cat = list_cat.get(intPos).toString();
        	// The opened item has a share add-on, whose address becomes the shared link.
        	if(intSharePos!=99){	       	
		        String strShare = (String)list_addon.get(intSharePos).dataHash.get("addon");
		        if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Share link: " + strShare);
				 
				ResourceTaker.share_url = strShare;
				CommonItem CommonItemPos = commonItem.get(intDetailPos);
				ResourceTaker.share_title = (String)CommonItemPos.dataHash.get("title");
				ResourceTaker.share_content = (String)CommonItemPos.dataHash.get("content");
				URLEncoder.encode(ResourceTaker.share_content);
				// Example: 150 characters of content become the first 100 plus "...", 103 in all.
				if(ResourceTaker.share_content.length()>100)
					ResourceTaker.share_content = ResourceTaker.share_content.substring(0, 100)+"...";	
				
				// An empty share address falls back to the fixed station address.
				if(ResourceTaker.share_url!=null && ResourceTaker.share_url.length()>0){
					showShareDialog();
				}else{
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "There is no link to share.");
					ResourceTaker.share_url = "http://station.example";
					showShareDialog();
				}
        	}else{
        		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "There is no link in this item.");
        		// an empty list has no item: its category and the station's address are shared
        		if(intDetailPos < commonItem.size()){
        		CommonItem CommonItemPos = commonItem.get(intDetailPos);
				ResourceTaker.share_title = (String)CommonItemPos.dataHash.get("title");
				ResourceTaker.share_content = (String)CommonItemPos.dataHash.get("content");
				URLEncoder.encode(ResourceTaker.share_content);
				if(ResourceTaker.share_content.length()>100)
					ResourceTaker.share_content = ResourceTaker.share_content.substring(0, 100)+"...";	
        		}
				ResourceTaker.share_url = "http://station.example";
				showShareDialog();
        	}
        	
            break;
        }
        // Every item, including share, also goes to the base class, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
	
//Image Class
	public class ImageAdapter extends BaseAdapter implements OnItemClickListener {
		/**
		 * One slot per item in commonItem at construction, so the adapter must be rebuilt, as
		 * showList does, whenever commonItem is replaced.
		 */
		private View listView[] = new View[commonItem.size()];
	    private Context mContext;
	
	    public ImageAdapter(Context c) {
	        mContext = c;
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),"Gallery ImageView Width: " + rat.getScreenWidth());
	    }
	
	    public int getCount() {
	        // Counts the live commonItem list.
	        return commonItem.size();
	    }
	
	    public Object getItem(int position) {
	        return position;
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    // create the row view for each item once and reuse it afterwards
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// Each position keeps its own view, so convertView is not used.
	    	View view = listView[position];
	        if (view == null) {
	            final int pos = position;
	            
	            //Create new view item
	            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        CommonItem CommonItemPos = commonItem.get(position);
		            
		        final String strTitle = (String)CommonItemPos.dataHash.get("title");
		        final String strDate = (String)CommonItemPos.dataHash.get("date");
		        // list_image is overwritten by every newly created row, so it holds the images of
		        // whichever row was built last.
		        list_image = (ArrayList)CommonItemPos.dataHash.get("image");

		        // The first category uses image rows; the others use news rows with a date and a
		        // read dot.
		        if(intPos != 0){
		        	view = layoutInflater.inflate(R.layout.row_news, null);
					((TextView)view.findViewById(R.id.TxtDate)).setText(strDate);
		        }else{
		        	view = layoutInflater.inflate(R.layout.row_dynamic, null);
		        }
		        
		        ((TextView)view.findViewById(R.id.TxtTitle)).setText(strTitle);
		        ((TextView)view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
				
				if(intPos == 0){
					Log.i("list_image", String.valueOf(list_image.size()));
					final ImageView ImgIcon = (ImageView)view.findViewById(R.id.ImgIcon);        
					// Only the first image of the item is shown in the row.
					ImgIcon.setTag(list_image.get(0));
					imageLoader.DisplayImage(list_image.get(0), _self, ImgIcon);
				}else{
					//Set the read status
					String status = list_read.get(pos);
					if(status.equals("no")){
						((ImageView)view.findViewById(R.id.ImgRead)).setVisibility(View.VISIBLE);
					}else{
						((ImageView)view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
						((TextView)view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
					}
				}
	            listView[pos] = view;
	        }
	        
	        return view;
	    }
	    
	    /**
	     * Marks the item read when tracked, logs the view, slides to the detail view and fills it.
	     */
	    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
	    	CommonItem CommonItemPos = commonItem.get(position);
	    	intDetailPos = position;
			final String strId = (String)CommonItemPos.dataHash.get("newsId");
			String strTitle = (String)CommonItemPos.dataHash.get("title");
			String strDate = (String)CommonItemPos.dataHash.get("date");
			String strContent = (String)CommonItemPos.dataHash.get("content");
			String strDetailImage = "";
			// Opens with the item's first image, or "" when it has none.
			if(CommonItemPos.dataHash.get("image")!=null){
				ArrayList<String> detail_image = (ArrayList)CommonItemPos.dataHash.get("image");
				strDetailImage = detail_image.get(0);
			}
			
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You click position: "+position);	
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Title: "+strTitle);	
			
			// Read status is tracked only outside the first category, matching the rows that show
			// a read dot.
			if(intPos != 0){
				//Update the status in DB to READ.
				MetroDB.open();
				try {
					String strNewsId;
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now update record status");
					strNewsId=(String)CommonItemPos.dataHash.get("newsId");
					MetroDB.updateRead(strNewsId);
					// Rows are cached and getView never restyles them, so the clicked view itself
					// is changed to show it as read.
					_Handler.post(new Runnable(){
						 @Override
			             public void run() {
							if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now set read status point to invisible");	
				    		((ImageView)view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
							((TextView)view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
							ImageAdapter.this.notifyDataSetChanged();
			             };
					  });			
			    	} catch(Exception e) {}		    
				MetroDB.close();
			}
			
			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [Health] [Dynamic] [Detail]: "+strId);	
			ResourceTaker.getLogTool().addLogItem("Health_", catId+"_", "Detail_", strId);
            vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_in));
            vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_out));
            vsTool.showNext();
            
            // Set after the slide so the back key and category clicks know to slide back.
            ResourceTaker.isDetail_health = true;
            showDetail(position,strTitle,strDate,strContent,strDetailImage);
		}
	}
//Gallery-Text class	
	public class WordAdapter extends BaseAdapter implements OnItemClickListener {
        /**
         * Sized from arrCat, which the category fetch fills before the gallery is built.
         */
        private View listView[] = new View[arrCat.length];
	    private Context mContext;
	
	    public WordAdapter(Context c) {
	        mContext = c;
		if (_AbstractResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),"Gallery ImageView Width: " + rat.getScreenWidth());
	    }
	
	    public int getCount() {
	        return arrCat.length;
	    }
	
	    public Object getItem(int position) {
	        return position;
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
	
	    // create the category text view for each item once and reuse it afterwards
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View view = listView[position];           
	        if (view != null) {
	        	// A cached first item turns orange only while nothing is selected, and turns green
	        	// if another item is the current one.
	        	if(currentView==null && position==0){	
	        		((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
		    		currentView=view;
		    	}else if(currentView != null && position==0 && currentView!=view){
		    		((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
		    	}
	        }else{
	        	        	
	        	LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	view = layoutInflater.inflate(R.layout.gallery_text, null);
	        	
	        	TextView TxtCat = (TextView)view.findViewById(R.id.TxtCat);
	        	TxtCat.setText(arrCat[position]);
	        	
	        	// The first item built starts orange and becomes the selected view.
	        	if(currentView==null && position==0){	        		
	        		((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
		    		currentView=view;
		    	}
	 
	        	listView[position] = view;
	        	view = TxtCat;
	        }
	        return view;
	    }
 
	    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You clicked: "+position);
	    	_Handler.post(new Runnable(){
				 @Override
	             public void run() {
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now set read status point to invisible");	
				}
			});
	    }
	}
	
}
