/*
 * Drives a news tab made of a headline bar, a horizontal category strip, a list of news rows with
 * unread dots, and a detail pane reached by flipping a ViewSwitcher. onCreate starts the headline
 * fetch and the category fetch; when categories arrive, three fixed labels plus the server's
 * categories fill arrCat and the first fixed category's list is loaded. Each list load stores its
 * items in commonItem, then a background thread syncs their ids with the local database (insert,
 * read-status lookup, pruning), and DBhandler builds or refreshes the layout on the main thread.
 * commonItem, list_read, intPos and intDetailPos are shared by the loaders, both adapters and the
 * share menu. ResourceTaker.isDetail_news records which side of the switcher is showing; category
 * clicks, row clicks and the back key each flip the switcher and update it.
 */
package hk.com.zenvarel;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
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
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the detail seek bar to resize the detail text, and to the button that hides the seek
 * bar panel.
 */
public class ActivityTab2 extends _AbstractActivity implements SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {
	
/**
 * Both flags are written by every loader: isCalling takes whatever getData returns and is cleared
 * in the success callback, and isCalled becomes true after the first successful result.
 */
private boolean isCalling = false;
private boolean isCalled = false;

private String strHeadlineLink;

/**
 * Category labels in gallery order, built in getCat's success callback; WordAdapter sizes its view
 * cache from it, so the gallery can only be built after that callback.
 */
private String[] arrCat;
/**
 * Items of the list now shown, replaced on every load; ImageAdapter sizes its cache from it when
 * constructed, so a new adapter is needed after each load.
 */
private ArrayList<CommonItem> commonItem  = null;
/**
 * Server categories; gallery position p of 3 or more maps to subCatItem.get(p - 3), for example
 * position 4 maps to index 1.
 */
private ArrayList<CommonItem> subCatItem  = null;
private ArrayList<CommonItem> headlineItemShare  = null;
private ListView ListTab = null;
/**
 * Source of arrCat: three fixed labels followed by the server names. The share menu also reads it
 * by intPos.
 */
private List<String> list_cat = new ArrayList<String>();
private boolean isBuildLayout = false;
/**
 * Gallery position of the selected category. It is also written to the database as the
 * sub-category key, so it must be set before a list load starts its database thread.
 */
private int intPos = 0; //subcat id
/**
 * Passed as the tab number to every taker this screen uses.
 */
private int tabNo = 1;


/**
 * Two-child switcher between the list side and the detail side; each showNext toggles between
 * them.
 */
ViewSwitcher vsTool = null;

Button onoffseekbar;
/**
 * Row index of the item last opened in detail; the share menu reads the item to share from
 * commonItem at this index.
 */
private int intDetailPos = 0;
private MetroDBAdapter MetroDB;

/**
 * Tag names for the three fixed categories, picked by cattype in getNewsListByCat.
 */
private String[] subcateTagName0 = { "newsId", "date", "title", "content","addon" };
private String[] subcateTagName1 = { "newsId", "date", "title", "content","addon" };
private String[] subcateTagName2 = { "newsId", "date", "title", "content","addon" };
private Integer[] subcateTagType0 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD,
        CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
private Integer[] subcateTagType1 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD,
        CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
private Integer[] subcateTagType2 = { CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD,
        CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD };
/**
 * Rows are indexed by cattype, so only 0, 1 and 2 are valid there; any other value throws
 * ArrayIndexOutOfBoundsException.
 */
private String[][] subcateTagName = { subcateTagName0, subcateTagName1, subcateTagName2 };
private Integer[][] subcateTagType = { subcateTagType0, subcateTagType1, subcateTagType2 };

/**
 * Read flags taken from the database in commonItem order; "no" marks an unread row. ImageAdapter
 * reads it by row position.
 */
private List<String> list_read = new ArrayList<String>();
/**
 * Scratch list of every news id stored for the current category and sub-category, filled by
 * deleteOutDateId.
 */
private List<String> list_all_db = new ArrayList<String>();
ImageView turn_right;
ImageView turn_left;

/**
 * Category key written with every stored news id and used to select rows for pruning.
 */
private String strCat="News";


/**
 * Set to the first gallery item by WordAdapter and to the clicked item by the gallery click
 * listener; its label is kept orange.
 */
private View currentView = null ; //Note the current selected cat item.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up and MetroDB is created before the fetches start, because their
        // callbacks and the database thread use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab2);
        // The flag lives in ResourceTaker, so it may still be true from an earlier screen; it is
        // reset because the switcher starts on the list side.
        ResourceTaker.isDetail_news = false;
        if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Is it a detail page? "+ResourceTaker.isDetail_news);
        ListTab = (ListView) findViewById(R.id.ListTab);
        ListTab.setDividerHeight(0);
        turn_right = (ImageView) findViewById(R.id.turn_right_button);
        turn_left = (ImageView) findViewById(R.id.turn_left_button);
        vsTool = (ViewSwitcher) findViewById(R.id.VSTools);
        
        MetroDB = new MetroDBAdapter(_self);

        onoffseekbar = (Button)findViewById(R.id.control_seekbar1);
        onoffseekbar.setOnClickListener(this);
        // The headline fetch and the category fetch run independently; the list does not wait for
        // the headline.
        getHeadline();
        getCat();
    
    }    
    
    /**
     * Fetches the headline items and, if any arrive, shows the first one's title in the headline
     * bar and opens its addon link when the bar is tapped.
     */
    public void getHeadline(){
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now get the headline.");
    	CommonTaker headline_taker = rat.getHeadlineCommonTaker(tabNo,ResourceTaker.array2ArrayList(headlineTagName),ResourceTaker.array2ArrayList(headlineTagType),true);
    	headline_taker.getData(new BasicCallBack<ArrayList<CommonItem>>(){
        	@Override
        	public void recivedData(ArrayList<CommonItem> data) {
        		// Kept in a field because the posted runnable reads it after the callback returns.
        		headlineItemShare = data;
        		// The view work is posted through _Handler rather than done inside the taker
        		// callback.
        		_Handler.post(new Runnable(){

    				public void run() {    			
    					// A null or empty result leaves the headline bar untouched.
    					if(headlineItemShare != null && headlineItemShare.size() > 0){
    						String strTitle = (String)headlineItemShare.get(0).dataHash.get("title");
    						strHeadlineLink = (String)headlineItemShare.get(0).dataHash.get("addon");
    						if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Current headline:" + strTitle);
    						// When the current tab is 0 the bar is not shown and no click listener
    						// is set.
    						if(ResourceTaker.currentTab != 0){    				    
    				    		try{
    				    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now set the headline text layout.");
    				    		    TextView headline_text = (TextView) findViewById(R.id.TxtHeadline);
    				    		    headline_text.setText(strTitle);
    				    		    
    				    			RelativeLayout headline_layout= (RelativeLayout) findViewById(R.id.RelativeHeadline);
    				    			headline_layout.setVisibility(View.VISIBLE);
    				    			headline_layout.setOnClickListener(new View.OnClickListener(){

    									public void onClick(View v) {
    										if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Open headline link: " + strHeadlineLink);
    										// strHeadlineLink is read at tap time, so a later
    										// headline result changes where the bar leads.
    										Uri uri = Uri.parse(strHeadlineLink);
    										Intent it = new Intent(Intent.ACTION_VIEW,uri);
    										startActivity(it);
    									}
    				    				
    				    			});
    				    			    
    				    		}
    				    		catch(Exception e){
    				    			if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Cannot find the textview.");
    				    		}   				    		
    				    	}
    						else{
    							if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Finance has not the headline.");
    						}
    					}
    					else{
    	            		if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"headlineItem is null");
    	            	}
    				}
        			
        		});
        		
        	}
			
    		// A headline failure is only logged; unlike the list loaders it shows no dialog and
    		// does not close the screen.
    		public void onFail(Exception ex) {
    			Log.d(getClass().getName(), "Data fail", ex);
    			String strMessage = _self.getResources().getString(R.string.error_unknown);
    			if(ex instanceof SocketTimeoutException) strMessage = _self.getResources().getString(R.string.error_network_timeout);	
    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Get Headline fail!!!");
        }});
    }
    /**
     * Shows a loading dialog whose cancel closes the activity, then posts the category fetch. It
     * always returns true, whatever the fetch does.
     */
    private boolean getCat(){
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now get cat list.");
    	showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener(){
        	public void onCancel(DialogInterface dialog) {
        		_self.dismissLoading();
        		finish();
        	}});
    			
    	_Handler.post(new Runnable(){

            public void run() {
            	CommonTaker catTaker = rat.getCommonTaker(tabNo,ResourceTaker.array2ArrayList(ResourceTaker.catTagName),ResourceTaker.array2ArrayList(ResourceTaker.catTagType));
              	isCalling = catTaker.getData(new BasicCallBack<ArrayList<CommonItem>>(){

                	public void recivedData(ArrayList<CommonItem> data){
                		isCalling = false;
                		isCalled = true;
                		subCatItem = data;	
                		// The three fixed labels come first so that gallery positions 0 to 2 match
                		// cattype 0 to 2 in getNewsListByCat.
                		for(int i = 0; i < 3; i++){
                			if(i == 0){
                				list_cat.add(getString(R.string.news_subcat1));
                			}
                			else{
                				// Takes its labels from the ids right after news_subcat1: i = 1
                				// reads news_subcat1 + 1 and i = 2 reads news_subcat1 + 2, so
                				// those ids must hold the next two labels.
                				list_cat.add(getString(R.string.news_subcat1 + i)); //the other two subcat names
                			}                			      			
                    	}
                		// Server category names follow in the order received, so their gallery
                		// positions start at 3.
                		for(int i = 0; i < subCatItem.size(); i++){
                			list_cat.add((String)subCatItem.get(i).dataHash.get("name"));        			
                		}
                		arrCat = list_cat.toArray(new String[list_cat.size()]);
                		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Index]: LOCAL");
                		// Records an index view of the first fixed category, because that is the
                		// list loaded by default below.
                		ResourceTaker.getLogTool().addLogItem("News_","Local_","Index");

                		// The loading dialog stays up; DBhandler dismisses it once the first list
                		// has been built.
                		getNewsListByCat(0); //Default
                	}
                	
                	// A category failure shows an error dialog, and cancelling that dialog closes
                	// the activity.
                	public void onFail(Exception ex){
                		Log.d(getClass().getName(), "Data fail", ex);
            			String strMessage = _self.getResources().getString(R.string.error_unknown);
            			if(ex instanceof SocketTimeoutException) strMessage = _self.getResources().getString(R.string.error_network_timeout);	
            			_self.showError("", strMessage, new DialogInterface.OnCancelListener(){
							public void onCancel(DialogInterface arg0) {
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
     * Loads the list for a fixed category; cattype indexes subcateTagName and subcateTagType, so
     * it must be 0, 1 or 2. It always returns true.
     */
    private boolean getNewsListByCat(final int cattype){
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now get subcat list: "+cattype);
    	showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener(){
          public void onCancel(DialogInterface dialog) {
    		_self.dismissLoading();
    		finish();
    	}});
    	
    	_Handler.post(new Runnable(){
            public void run(){
               CommonTaker subcateCommonByCatTaker = rat.getSubcateCommonByCatTaker(tabNo,cattype,ResourceTaker.array2ArrayList(subcateTagName[cattype]),ResourceTaker.array2ArrayList(subcateTagType[cattype]),true);
               isCalling = subcateCommonByCatTaker.getData(new BasicCallBack<ArrayList<CommonItem>>(){
            	 public void recivedData(ArrayList<CommonItem> data){
            		 isCalling = false;
            		 isCalled = true;
            		 commonItem = data;
            		 if(commonItem != null){
            			 // The database work runs on its own thread, and its order matters: ids
            			 // are inserted first so getStatus finds a row for each, read flags are
            			 // then collected, old ids are pruned, and the message is sent last so the
            			 // list is built only after list_read is filled.
            			 new Thread(){
            				 public void run(){
            					 insertIdToDB();					
            					 getIdReadStatus();				
            					 deleteOutDateId();
            					 DBhandler.sendEmptyMessage(0);
            				 }
            			 }.start(); 
                     }
                     else
                     {
            		   // An empty list is built like any other; only a missing one is not.
            		   if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"commonItem is null");
                     }	
            	}
            	
            	public void onFail(Exception ex){
            		Log.d(getClass().getName(), "Data fail", ex);
        			String strMessage = _self.getResources().getString(R.string.error_unknown);
        			if(ex instanceof SocketTimeoutException) strMessage = _self.getResources().getString(R.string.error_network_timeout);	
        			_self.showError("", strMessage, new DialogInterface.OnCancelListener(){
						public void onCancel(DialogInterface arg0) {
							_self.dismissLoading();
							finish();							
						}
					});
            	}
            }); 
    }});

    return true;
}
    
    /**
     * Stores every id of commonItem under strCat and the current intPos with read flag "no";
     * endInsert runs in the finally block even if the loop throws.
     */
    private void insertIdToDB(){
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now check Id From DB");
    	MetroDB.open();
    	MetroDB.startInsert();
    	try {
    	    for (int t = 0; t < commonItem.size(); t++) {          		    	  
    			String strNewsId = (String)commonItem.get(t).dataHash.get("newsId");
    			// intPos is read while this thread runs, so it is the category chosen before the
    			// load began.
    			String strSubCat = String.valueOf(intPos); 
    			            		
    			MetroDB.insertQueue(strNewsId, strCat, strSubCat,"no");
    		}
    	} finally {
    	   MetroDB.endInsert();
    	}
    	MetroDB.close();
    }
    
    
    /**
     * Fills list_read with one flag per news id, taken from the first row of its status cursor; an
     * id with no row adds nothing, and any exception stops the loop silently.
     */
    private void getIdReadStatus(){
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now get Id read status");
    	// Cleared first so flags from the previous list cannot shift the positions of the new one.
    	list_read.clear();
    	MetroDB.open();
    	try{
    		for(int t = 0; t < commonItem.size(); t++){
    			String strNewsId = (String)commonItem.get(t).dataHash.get("newsId");
    				
    			Cursor cur = MetroDB.getStatus(strNewsId);   
    					
    			if(cur.moveToFirst()){
    				list_read.add(cur.getString(cur.getColumnIndex("read")));
    				while(cur.moveToNext()){		    				
    				}
    			}
    			cur.close(); 
    		}
    	}
    	catch (Exception e) {
    	}
    	MetroDB.close();
    	
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Id list size: "+list_read.size());
    	
    }
    
    /**
     * Deletes stored ids of the current category and sub-category that are not in commonItem. For
     * example, with A, B and C stored and B, C and D received, only A is deleted; D was already
     * inserted by insertIdToDB.
     */
    private void deleteOutDateId(){
    	String strSubCat = String.valueOf(intPos);
    	list_all_db.clear();
    	MetroDB.open();
    	try{
    	    Cursor cur = MetroDB.getQueueByCat(strCat,strSubCat);
    		if(cur.moveToFirst()){
        		list_all_db.add(cur.getString(cur.getColumnIndex("newsId")));
    			while(cur.moveToNext()){
    				list_all_db.add(cur.getString(cur.getColumnIndex("newsId")));
    			}
    		}
    		cur.close();
    		
    		ArrayList<String> currIdArr = new ArrayList<String>();
    		for(int t = 0; t < commonItem.size(); t++){     		    	
    			String strCurrNewsId = (String)commonItem.get(t).dataHash.get("newsId");
    			currIdArr.add(strCurrNewsId);
    		}
    		
    		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now delete out date record by id. Size is: "+list_all_db.size());
    		for(int i = 0; i < list_all_db.size(); i++){
    			if(!currIdArr.contains(list_all_db.get(i).toString())){
    				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"This record is out date: "+list_all_db.get(i).toString());
    				MetroDB.deleteQueueByNewsId(list_all_db.get(i).toString());
    			}
    			else{
    				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"This record is up to date");
    			}
    		}   			
    	}catch (Exception e) {
    		
    	}
    	MetroDB.close();
    }
    
    
    /**
     * Same flow as getNewsListByCat, but fetches a server category by its catId using
     * ResourceTaker's dynamic tag layout. It always returns true.
     */
    private boolean getDynamicList(final String catid){
    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now get subcat list: "+catid);
    	showLoading(_self.getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener(){
        	public void onCancel(DialogInterface dialog) {
        		_self.dismissLoading();
        		finish();
        	}});
    			
    	_Handler.post(new Runnable(){

            public void run() {
            	CommonTaker dynamicTaker = rat.getDynamicSubcateCommonTaker(tabNo,catid,ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagName),ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagType),true);
             	isCalling = dynamicTaker.getData(new BasicCallBack<ArrayList<CommonItem>>(){
            
            	public void recivedData(ArrayList<CommonItem> data){
            		isCalling = false;
            		isCalled = true;
            		commonItem = data;
              		if(commonItem != null){
              			new Thread(){
            				public void run(){
            					insertIdToDB();					
            					getIdReadStatus();				
            					deleteOutDateId();
            					DBhandler.sendEmptyMessage(0);
            				}
            			}.start(); 
               	    }
                    else
                    {
            		   if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"commonItem is null");
                    }	
            	}
            	
            	public void onFail(Exception ex){
            		Log.d(getClass().getName(), "Data fail", ex);
        			String strMessage = _self.getResources().getString(R.string.error_unknown);
        			if(ex instanceof SocketTimeoutException) strMessage = _self.getResources().getString(R.string.error_network_timeout);	
        			_self.showError("", strMessage, new DialogInterface.OnCancelListener(){
						public void onCancel(DialogInterface arg0) {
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
     * Created while the activity instance is built, so it is bound to that thread's Looper (the
     * main thread for activities) and handleMessage can touch views. Every message does the same
     * work.
     */
    private Handler DBhandler =  new Handler()
 	{
 		@Override
 		public void handleMessage(Message msg) {
 		    buildLayout();
 		    _self.dismissLoading();
 		} 	
 	};
 	
 	/**
 	 * The first call sets up the gallery, the category strip, the list and the banner; later calls
 	 * only rebuild the list, because the strip and banner do not change between categories.
 	 */
 	private void buildLayout(){
    	if(!isBuildLayout){
    		if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"First build layout.");
    		setGallerySize();
    		showCatGallery();
   			showList();
   			showBanner();
   			
   			isBuildLayout = true;
       	}
        else
        {
    	   if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Refresh list.");
    	   showList();
        }	    	
 	}
 	
 	/**
 	 * Picks a viewport scale from the screen width: 240 gives "1.33", any width above 320 gives
 	 * "0.67", and any other width keeps "1.0". It then loads an HTML page holding a linked image
 	 * whose address carries the device id, the screen width and rat.getRandNo().
 	 */
 	private void showBanner(){
		String strScale = "1.0";
 		if( rat.getScreenWidth() == 240){
 			strScale = "1.33";
        }else if( rat.getScreenWidth() > 320){
        	strScale = "0.67";
        }
 		WebView wv = (WebView)findViewById(R.id.WebBanner);        		
        // JavaScript is enabled for the page loaded into the banner WebView.
        wv.getSettings().setJavaScriptEnabled(true);
        String strBanner = "<html><head>";
        strBanner += "<meta name=\"viewport\" content=\"" + "width=" + rat.getScreenWidth() + "; initial-scale=" + strScale + "; maximum-scale=1.0;minimum-scale=1.0\">";
        strBanner += "</head><body style=\"margin-left:0; margin-right:0; margin-top:0; margin-bottom:0; width:"+ rat.getScreenWidth() + " \">";
        strBanner += "<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=YOUR_BANNER_KEY&s=" + rat.getDeviceId() + "\"><img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=YOUR_BANNER_KEY&s=" + rat.getDeviceId() +"&w=" +  rat.getScreenWidth() + "&rnd=" +  rat.getRandNo() +"\" border=\"0\" /></a>";
        strBanner += "</body></html>";
        wv.loadData(strBanner , "text/html", "utf-8");
        if(ResourceTaker.ISDEBUG) Log.i(this.getClass().getName(),"Banner link: "+ strBanner);
	}
 	
 	/**
 	 * A fresh adapter is built for each list, so the row cache is reset and sized to the current
 	 * commonItem.
 	 */
 	private void showList(){  		
   		ImageAdapter ia = new ImageAdapter(_self);
   		ListTab.setAdapter(null);
   		ListTab.setAdapter(ia);
   		ListTab.setOnItemClickListener(ia);
   	}

    /**
     * Sizes the category strip from the screen width. For example, width 320 gives spacing 100 and
     * height 320 * 70 / 480 = 46 with integer division; width 480 gives spacing 120 and height 70.
     */
    private void setGallerySize(){
    	int intGalleryWidth = rat.getScreenWidth();
    	int gallerySpacing;
    	if(intGalleryWidth < 320){
    		gallerySpacing = 80;
    	}
    	else if(intGalleryWidth < 480){
    		gallerySpacing = 100;
    	}
    	else if(intGalleryWidth < 640){
    		gallerySpacing = 120;
    	}
    	else{
    		gallerySpacing = 170;
    	}
    	((Gallery) findViewById(R.id.GalleryCat)).getLayoutParams().width = intGalleryWidth;
    	((Gallery) findViewById(R.id.GalleryCat)).getLayoutParams().height = intGalleryWidth * 70 / 480;
    	((Gallery) findViewById(R.id.GalleryCat)).setSpacing(gallerySpacing);
    }
    
    /**
     * Shows the category strip, selects the first label and wires selection, which drives the
     * arrows and colours, and clicks, which load a category.
     */
    private void showCatGallery(){
		RelativeLayout CatLayout = (RelativeLayout) findViewById(R.id.RelativeCat);			
		CatLayout.setVisibility(View.VISIBLE);
		Gallery GalleryCat = (Gallery) findViewById(R.id.GalleryCat);
		WordAdapter wa = new WordAdapter(this);
		GalleryCat.setAdapter(wa);
		GalleryCat.setSelection(0);			
		GalleryCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View v,int position, long id) {
				// The right arrow hides on the last label and the left arrow on the first, so each
				// arrow only shows where there is more to scroll.
				if(position == parent.getCount() - 1){
					turn_right.setVisibility(View.GONE);
				}
				else{
					turn_right.setVisibility(View.VISIBLE);
				}
				if(position == 0){
					turn_left.setVisibility(View.GONE);
				}
				else{
					turn_left.setVisibility(View.VISIBLE);
				}
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Your selected cat: "+position);					
				// Selection only moves the focus; the clicked category keeps its orange label.
				if(currentView != null){
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Hold the selected item color.");
					TextView Txt = (TextView)currentView.findViewById(R.id.TxtCat);     		
					Txt.setTextColor(getResources().getColor(R.color.gallery_orange));
				}
				else{
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Nothing is selected.");
				}      			
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Nothing selected.");
			}	
				}); 

		GalleryCat.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView parent, View view, final int position, long id) {    		
    				
					if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"You clicked cat: "+position);
					
					// intPos is updated before any load so the database thread files ids under the
					// new category.
					intPos = position;
					intDetailPos = 0; // the new list's first item until one is opened
					// A click while the detail pane shows flips back to the list and clears the
					// flag, so the new list becomes visible.
					if(ResourceTaker.isDetail_news){
						vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_in));
						vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_out));
			    		vsTool.showNext();
						ResourceTaker.isDetail_news = false;
					}
	    			
					// The previously chosen label goes back to green before the clicked one turns
					// orange.
					TextView Txt = (TextView)currentView.findViewById(R.id.TxtCat);     		
					Txt.setTextColor(getResources().getColor(R.color.gallery_green));
					
					Txt = (TextView)view.findViewById(R.id.TxtCat);     		
					Txt.setTextColor(getResources().getColor(R.color.gallery_orange));
					currentView = view;
				    // Positions 0 to 2 are the fixed categories and load through getNewsListByCat;
				    // higher positions load a server category by its catId.
				    if(position < 3){
				    	switch(position){
				    		case 0:
				    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Index]: LOCAL");
				    			ResourceTaker.getLogTool().addLogItem("News_","Local_","Index");
				    			break;
				    		case 1:
				    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Index]: CHINA");
				    			ResourceTaker.getLogTool().addLogItem("News_","China_","Index");
				    			break;
				    		case 2:
				    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Index]: INTERNATIONAL");
				    			ResourceTaker.getLogTool().addLogItem("News_","International_","Index");
				    			break;
				    	}
				    	getNewsListByCat(position);
				    }
				    else{
				    	// The offset of 3 skips the fixed labels, so position 3 reads
				    	// subCatItem.get(0).
				    	String catId = (String)subCatItem.get(position-3).dataHash.get("catId");
				    	if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Dynamic] [Index]: "+catId);
				    	ResourceTaker.getLogTool().addLogItem("News_",catId+"_","Index");
				    	getDynamicList(catId);
				    }
				    			
				}
			});						
	}

    
    /**
     * List adapter for commonItem. It caches one row view per position and handles row taps by
     * opening the detail pane.
     */
    public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    	
    	private Context mContext;
    	/**
    	 * Sized when the adapter is created, so the adapter must be created after commonItem is
    	 * set to the list it will show.
    	 */
    	private View[] listView = new View[commonItem.size()];
    	
    	public ImageAdapter(Context context) {
    		mContext = context;
    		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
    	}

    	public int getCount() {
    		return commonItem.size();
    	}

    	/**
    	 * Returns the position itself rather than the item.
    	 */
    	public Object getItem(int position) {
    		return position;
    	}

    	public long getItemId(int position) {
    		return position;
    	}

    	/**
    	 * Ignores convertView and returns the cached view for the position, so each row is
    	 * inflated once per adapter and keeps whatever changes were made to it later.
    	 */
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View view = listView[position];
    		
    		if(view == null){
    			
	    		LayoutInflater inflater = (LayoutInflater) mContext
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		view = inflater.inflate(R.layout.row_news, null);
	            
		    	CommonItem CommonItemPos = commonItem.get(position);
		    	String strTitle = (String)CommonItemPos.dataHash.get("title");
		    	String strDate = (String)CommonItemPos.dataHash.get("date");
		    	
		    	((TextView)view.findViewById(R.id.TxtTitle)).setText(strTitle);
		    	((TextView)view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
		    	((TextView)view.findViewById(R.id.TxtDate)).setText(strDate);
		    	
		    	// Relies on list_read lining up with commonItem index by index; "no" shows the
		    	// unread dot, and any other value hides it and greys the title.
		    	if(list_read.get(position).toString().equals("no")){
		    		((ImageView)view.findViewById(R.id.ImgRead)).setVisibility(View.VISIBLE);
		    		
		    	}
		    	else{
		    		((ImageView)view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
		    		((TextView)view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
		    	}			    	
		    	listView[position] = view;  
	    	}
    		
    		return view;
    	}
    	
    	/**
    	 * Marks the tapped item read, logs the view, then flips to the detail pane and fills it
    	 * with the item's title, date and content.
    	 */
    	public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
    		
    		CommonItem CommonItemPos = commonItem.get(position);
    		intDetailPos = position;
    		
    		String strId = (String)CommonItemPos.dataHash.get("newsId");
    		String strTitle = (String)CommonItemPos.dataHash.get("title");
		    String strDate = (String)CommonItemPos.dataHash.get("date");
		    String strContent = (String)CommonItemPos.dataHash.get("content");
		    
		    if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"You click position: "+position);
		    if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Title: "+strTitle);
		    
    		MetroDB.open();
    		try{
    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now update record status");
   	    		// The database is updated first; the posted runnable then greys the tapped row's
   	    		// cached view, which keeps that state because getView returns the cache.
   	    		MetroDB.updateRead((String)CommonItemPos.dataHash.get("newsId"));	
   	    		_Handler.post(new Runnable(){
 		        	public void run(){
 		        		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now set read status point to invisible");
 		        		((ImageView)view.findViewById(R.id.ImgRead)).setVisibility(View.INVISIBLE);
 		        		((TextView)view.findViewById(R.id.TxtTitle)).setTextColor(getResources().getColor(R.color.gray));
 		        		ImageAdapter.this.notifyDataSetChanged();
 		        	}
    		});
    		}
    		catch(Exception e){
    				
    		}
    		MetroDB.close();
    		
    		// Only the three fixed categories log a detail entry; for a server category (intPos of
    		// 3 or more) nothing is logged here.
    		switch(intPos){
	    		case 0:
	    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Detail]: "+strId);
	    			ResourceTaker.getLogTool().addLogItem("News_","Local_","Detail_",strId);
	    			break;
	    		case 1:
	    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Detail]: "+strId);
	    			ResourceTaker.getLogTool().addLogItem("News_","China_","Detail_",strId);
	    			break;
	    		case 2:
	    			if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"AC Log [News] [Static] [Detail]: "+strId);
	    			ResourceTaker.getLogTool().addLogItem("News_","International_","Detail_",strId);
	    			break;
    		}
		    			
    		// Flips the switcher to the detail side and records this in ResourceTaker so that the
    		// back key and category clicks flip it back.
    		vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_in));
        	vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_left_out));
        	vsTool.showNext();
        	ResourceTaker.isDetail_news = true;
			   			
    		showDetail(strTitle,strDate,strContent);
    		
    	}
     }  
      
       /**
        * Gallery adapter for the category labels. It caches one view per position and keeps the
        * first label orange until a category is clicked.
        */
       public class WordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    	
    	private Context mContext;
    	/**
    	 * Sized from arrCat when constructed, so arrCat must already be built.
    	 */
    	private View[] listView = new View[arrCat.length];
    	
    	public WordAdapter(Context context) {
    		mContext = context;
    		if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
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
    
    	public View getView(final int position, View convertView, ViewGroup parent) {
    		View view = listView[position];
    		TextView TxtCat;
    		
    		// For a cached view only position 0 is recoloured: orange if nothing is chosen yet,
    		// green if another label is chosen.
    		if(view != null){  			
    			if(currentView == null && position == 0){
    				TxtCat = (TextView)view.findViewById(R.id.TxtCat);
   	    			TxtCat.setTextColor(getResources().getColor(R.color.gallery_orange));
   	    			currentView = view;
   	    		}
   	    		else if(currentView != null && position == 0 && currentView != view){
   	    			TxtCat = (TextView)view.findViewById(R.id.TxtCat)  ;
   	    			TxtCat.setTextColor(getResources().getColor(R.color.gallery_green));
   	    		}
    		}
    		else{    			
    			
	    		LayoutInflater inflater = (LayoutInflater) mContext
	                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    		view = inflater.inflate(R.layout.gallery_text, null);
	    		TxtCat = (TextView)view.findViewById(R.id.TxtCat);
	    			    		
	    		TxtCat.setText(arrCat[position]);
	    		// The first inflated label becomes currentView and turns orange when no label has
	    		// been chosen yet.
	    		if(currentView == null && position == 0){
   	    			TxtCat = (TextView)view.findViewById(R.id.TxtCat);
   	    			TxtCat.setTextColor(getResources().getColor(R.color.gallery_orange));
   	    			currentView = view;
   	    		}
	    		
		    	listView[position] = view;  
		    	//A freshly inflated item returns its text view; a cached one returns the whole row.
		    	view = TxtCat;
	    	}
    		
    		
    		return view;
    	}
    	
    	/**
    	 * Posts a runnable that only writes a debug log.
    	 */
    	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
    		
    		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"You clicked: "+position);
    		_Handler.post(new Runnable(){
 	        	public void run(){
 	        		if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"Now set read status point to invisible");
 	        	}
    		});
    		
    	}
      }  
            
    	
    	/**
    	 * Fills the detail pane and attaches this activity as the seek bar listener each time an
    	 * item is opened.
    	 */
    	private void showDetail(String title, String date, String content){
    		TextView txt_title = (TextView) findViewById(R.id.TxtDetailTitle);
    		txt_title.setText(title);
    		TextView txt_date = (TextView) findViewById(R.id.TxtDetailDate);
    		txt_date.setText(date);
    		TextView txt_content = (TextView) findViewById(R.id.TxtDetailContent);
    		txt_content.setText(content);
    		
    		SeekBar sb = (SeekBar)findViewById(R.id.seekBar1);
    		sb.setOnSeekBarChangeListener(this);	
    		txt_title.getPaint().setFakeBoldText(true);
        }
    	
    	

        @Override  
        public boolean onKeyDown(int keyCode, KeyEvent event) {  
            // Back on the detail side flips to the list and consumes the key; getRepeatCount() ==
            // 0 keeps a held key from flipping it again. Any other key, or back on the list side,
            // goes to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && ResourceTaker.isDetail_news) { 
            	vsTool.setInAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_in));
				vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self, R.anim.push_right_out));
	    		vsTool.showNext();
				ResourceTaker.isDetail_news = false;
                return true;  
            } 
            else { 
                return super.onKeyDown(keyCode, event);  
            }  
        }  
    
      @Override
      public void onDestroy() {
        // The list adapter is detached before the activity is torn down.
        ListTab.setAdapter(null);
        super.onDestroy();
    }
      
   /**
    * For the share item, fills ResourceTaker's share fields from the category label and the item
    * at intDetailPos, then shows the share dialog.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      
       // Handle item selection
	   switch (item.getItemId()) {
       case R.id.MnuShare:
    	   if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"You clicked menu share button at Finance. Position: "+intDetailPos);
    	   // The share fields are shared state in ResourceTaker, so they are reset to keep a
    	   // previous item's values out.
    	   ResourceTaker.share_title = "";
    	   ResourceTaker.share_cat = "";
    	   ResourceTaker.share_content = "";
		   ResourceTaker.share_url = "";
    	   
				// The label at intPos, for example position 4 gives the fifth label, the second
				// server category.
				ResourceTaker.share_cat = list_cat.get(intPos).toString();
			// an empty list has no item: its category and the fixed address are shared
			if(commonItem != null && intDetailPos < commonItem.size()){
				CommonItem CommonItemPos = commonItem.get(intDetailPos);
				// a server category's item holds its add-ons as a list: no single link to share
				Object addon = CommonItemPos.dataHash.get("addon");
				ResourceTaker.share_url = addon instanceof String ? (String) addon : null;
				ResourceTaker.share_title = (String)CommonItemPos.dataHash.get("title");
				if(CommonItemPos.dataHash.get("content") != null) ResourceTaker.share_content = (String)CommonItemPos.dataHash.get("content");
			}
			URLEncoder.encode(ResourceTaker.share_content);
			// Content longer than 100 characters is cut to its first 100 characters plus "...", so
			// 150 characters become 103.
			if(ResourceTaker.share_content.length() > 100){
				ResourceTaker.share_content = ResourceTaker.share_content.substring(0, 100) + "...";
			}
			// With no usable link, a fixed address is shared instead, so the dialog always gets a
			// URL.
			if(ResourceTaker.share_url != null && ResourceTaker.share_url.length() > 0){
				showShareDialog();
			}
			else{
				if(ResourceTaker.ISDEBUG) Log.i(getClass().getName(),"There is no link to share.");
				ResourceTaker.share_url = "http://www.broadcaster.example";
				showShareDialog();
			}    
		   break;	 
      }
       // The result of the default handling is returned even after the share item has been
       // handled.
       return super.onOptionsItemSelected(item);
    }
   
   /**
    * Sets all three detail texts to progress + 12 in scaled pixels, so progress 0 gives 12 and
    * progress 10 gives 22.
    */
   public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
	   TextView Title = (TextView)findViewById(R.id.TxtDetailTitle); 
	   Title.setTextSize(progress + 12);
	   TextView Date = (TextView)findViewById(R.id.TxtDetailDate); 
	   Date.setTextSize(progress + 12);
	   TextView Content = (TextView)findViewById(R.id.TxtDetailContent); 
	   Content.setTextSize(progress + 12);
	                	                
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/**
	 * Handles the seek bar toggle button by hiding the seek bar panel.
	 */
	public void onClick(View arg0) {
		((LinearLayout)findViewById(R.id.include_seekbar1)).setVisibility(View.GONE);
		
	}

	
	
	
}
