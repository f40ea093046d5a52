/*
 * Shows a screen that fetches a headline, a category list and, for the chosen category, a list of
 * items, and shows a detail pane for the item the user taps. onCreate starts getHeadline and
 * getCat. getCat's callback stores the categories and calls getNewsList for the first one, and
 * each list result goes to buildLayout. Tapping a row flips the ViewSwitcher to the detail pane,
 * scans the item's addons on a worker thread, and lets Detailhandler finish the pane on the UI
 * thread. The fields commonItem, subCatItem, intPos, intDetailPos, intLinkPos and intSharePos, and
 * the static ResourceTaker.isDetail_travel flag, tie the category clicks, the back key and the
 * share menu to the views they act on.
 */
package hk.com.zenvarel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.adapter.OnlineImageAdapter;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ActivityTab4 extends _AbstractActivity  implements SeekBar.OnSeekBarChangeListener,View.OnClickListener{

	/**
	 * getCat and getNewsList both write these flags. isCalling takes the return value of getData
	 * and is cleared when data arrives; isCalled is set to true on each result and is never set
	 * back to false.
	 */
	private boolean isCalling = false;			//Check any view is calling RAT?
	private boolean isCalled = false;			//Already Load All getting Data from RAT?
	
    /**
     * Items of the currently selected category, replaced by each getNewsList result. ImageAdapter
     * reads it for its count and rows, and the detail and share code look items up in it by
     * position.
     */
    private ArrayList<CommonItem> commonItem = null; 
    /**
     * Category items in the order received, so gallery position i, list_cat index i and subCatItem
     * index i name the same category; its "catId" value selects which list to fetch.
     */
    private ArrayList<CommonItem> subCatItem = null;
    /**
     * Only the first element is read, for its "title" and "addon" values.
     */
    private ArrayList<CommonItem> headlineItemShare = null;
    
    private ListView ListTab = null;

    /**
     * Filled from the "name" of each category when getCat's result arrives; arrCat is an array
     * copy that feeds WordAdapter, and the share menu reads list_cat at intPos.
     */
    private List<String> list_cat = new ArrayList<String>();
    /**
     * False until the first buildLayout, which builds the galleries and banner; later calls only
     * rebuild the list.
     */
    private boolean isBuildLayout = false;
    
    private String[] arrCat;
    
    /**
     * Index of the last clicked category, 0 until a click; the share menu uses it for the category
     * name.
     */
    private int intPos = 0;
    
    /**
     * Passed to every taker this screen creates.
     */
    private int tabNo = 3;
    /**
     * Switches between the list and the detail pane; each showNext flips to the other child, so
     * ResourceTaker.isDetail_travel must be toggled with every flip to stay in step.
     */
    ViewSwitcher vsTool=null;
    
    /**
     * The category cell currently drawn orange; the category click turns it green before another
     * cell takes its place.
     */
    private View currentView = null;
    ArrayList<CommonItem> list_addon = new ArrayList<CommonItem>();	//Get the addon array
    ArrayList<CommonItem> list_type = new ArrayList<CommonItem>();	//Get the type array
    ArrayList<CommonItem> list_source = new ArrayList<CommonItem>();	//Get the source array
    ArrayList<CommonItem> list_caption = new ArrayList<CommonItem>();	//Get the caption array
    
    /**
     * getAddonContent resets this to 99 before scanning, and buildDetailAddon treats 99 as "no
     * link", so the starting value 0 is never read.
     */
    private int intLinkPos = 0;  //Use to show the button,only shown when there is link
    private int intSharePos = 99; //Use to show the button,only shown when there is share
    
    private String catId = "";   //Holding the id of the selected category.
    
    /**
     * Indexes commonItem for the share menu; set by a row click and reset to 0 on a category
     * click.
     */
    private int intDetailPos = 0;	//The position of detail item
    
    private String strHeadlineLink;
    private ImageLoader imageLoader; 
    ImageView turn_right,turn_left;
    Button onoffseekbar;
	
	/**
	 * Created on the UI thread, so handleMessage runs there; it receives the empty message the
	 * worker thread in showDetailWithImage sends once getAddonContent has filled the addon fields.
	 */
	private Handler Detailhandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	buildDetailAddon();
	    	_self.dismissLoading();
	    }
	};
    	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintab4);
        // The switcher starts on its list child, so the detail flag is cleared to match.
        ResourceTaker.isDetail_travel = false;
        turn_right=(ImageView)findViewById(R.id.turn_right_button);
        turn_left=(ImageView)findViewById(R.id.turn_left_button);
        imageLoader=new ImageLoader(this,true);
        
        ListTab = (ListView) findViewById(R.id.ListTab);
        ListTab.setDividerHeight(0);
        
        vsTool = (ViewSwitcher) findViewById(R.id.VSTools);
        
        // This button only hides the font-size seekbar panel, through onClick below.
        onoffseekbar=(Button) findViewById(R.id.control_seekbar1);
        onoffseekbar.setOnClickListener(this);
        // The headline fetch runs alongside the category fetch; only getCat shows the loading
        // dialog.
        getHeadline();
        getCat();

    }
    
    /**
     * 
     * Retrieve Headline from online.
     * 
     * 
     */
 	
    public void getHeadline() {
    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get the headline.");

		CommonTaker headline_taker = rat.getHeadlineCommonTaker(tabNo, ResourceTaker.array2ArrayList(headlineTagName), ResourceTaker.array2ArrayList(headlineTagType), true);
    	// The result is kept in a field and the view changes are posted through _Handler instead
    	// of being made inside the callback.
    	headline_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
			public void recivedData(ArrayList<CommonItem> in) {
				headlineItemShare = in;
				
        		_Handler.post(new Runnable() {
                    public void run() {
                    	if (headlineItemShare != null && headlineItemShare.size() > 0) {
                        	// Only the first headline is shown: its "title" becomes the text and
                        	// its "addon" is kept as the link opened on tap.
                        	String strTitle = (String) headlineItemShare.get(0).dataHash.get("title");
                        	strHeadlineLink = (String) headlineItemShare.get(0).dataHash.get("addon");
                        	
	                		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Current headline:" + strTitle);
                			// When ResourceTaker.currentTab is 0, no headline is shown even if
                			// data arrived.
                			if(ResourceTaker.currentTab!=0){
               					// Any exception raised while finding or updating the headline
               					// views is only logged, so the screen carries on without a
               					// headline.
               					try {
				                		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now set the headline text layout.");
		                    			((TextView)findViewById(R.id.TxtHeadline)).setText(strTitle);
		                    			((RelativeLayout)findViewById(R.id.RelativeHeadline)).setVisibility(View.VISIBLE);
		                    			((RelativeLayout)findViewById(R.id.RelativeHeadline)).setOnClickListener(new View.OnClickListener() {
		                    				public void onClick(View v){
		                				    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Open headline link: " + strHeadlineLink);
		                				    	// The link is handed to the system through
		                				    	// ACTION_VIEW, so whichever app handles the URI
		                				    	// opens it.
		                				    	Uri uri = Uri.parse(strHeadlineLink); 
		                				    	Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		                				    	startActivity(it); 
		                    				}
		                    			});
		                			} catch (Exception ex) {
				                		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Cannot find the textview.");
		                			}
                				
                			}else{
		                		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Finance has not the headline.");
                			}
                    	} else {
	                		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "headlineItem is null");
                    	}
                    }
                    
				});
			}
			
			// Unlike the category and list failures, a headline failure raises no dialog and does
			// not finish the activity.
			public void onFail(Exception ex) {
				Log.d(getClass().getName(), "Data fail", ex);
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				}
            	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Get Headline fail!!!");

			}
    	});
    }
    
	/**
	 * 
	 * Retrieve Category from online.
	 * 
	 * 
	 */
 	
    private boolean getCat() {
    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get cat list.");
    	// Cancelling this loading dialog finishes the whole activity, because nothing can be shown
    	// without categories.
    	showLoading(_self.getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
                _self.dismissLoading(); 
                finish();
            }
            
		});
    	
    	// The taker is created and started in a runnable posted after the loading dialog is
    	// requested.
    	_Handler.post(new Runnable() {
			public void run() {
		    	CommonTaker taker = rat.getCommonTaker(tabNo, ResourceTaker.array2ArrayList(ResourceTaker.catTagName), ResourceTaker.array2ArrayList(ResourceTaker.catTagType));
		    	isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
		            
					public void recivedData(ArrayList<CommonItem> in) {
						isCalling = false;
						isCalled = true;
						subCatItem = in;
						// Names are appended in result order, keeping list_cat index i aligned
						// with subCatItem index i.
						for (int i = 0; i < subCatItem.size(); i++) {
							list_cat.add((String)subCatItem.get(i).dataHash.get("name"));
						}
						arrCat = list_cat.toArray(new String[list_cat.size()]);
						// The first category becomes the selected one; its id is logged and its
						// item list is fetched right away.
						catId = (String) subCatItem.get(0).dataHash.get("catId");
				    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [Travel] [Dynamic] [Index]: " + catId);
						ResourceTaker.getLogTool().addLogItem("Travel_", catId + "_", "Index");
						getNewsList();
		            }
		            
					// A timeout gets its own message string, and any other exception gets the
					// generic one; cancelling the error dialog dismisses loading and finishes the
					// activity.
					public void onFail(Exception ex) {
						Log.d(getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
                		_self.showError("",strMessage,new DialogInterface.OnCancelListener() {
							
							public void onCancel(DialogInterface dialog) {
		                    	_self.dismissLoading(); 
		                    	finish();
		                    }
		                    
						});
					}
		    	});
			}
    	});
    	
    	// The value is true whatever the outcome, since the data arrives later through the
    	// callback.
    	return true;
    }
    
    /**
     * 
     * Retrieve News List from online.
     * 
     * 
     */
    
    private boolean getNewsList() {
    	// Fetches the items of the category in catId; both getCat's callback and a category click
    	// set catId before calling this.
    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now get subcat list: "+catId);
    	showLoading(_self.getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
                _self.dismissLoading(); 
                finish();
            }
            
		});
    	
    	_Handler.post(new Runnable() {
			public void run() {
		    	// The subcategory taker is keyed by catId, so each category click fetches a fresh
		    	// list.
		    	CommonTaker taker = rat.getDynamicSubcateCommonTaker(tabNo, catId, ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagName), ResourceTaker.array2ArrayList(ResourceTaker.dynamicTagType), true);
		    	isCalling = taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
		            
					public void recivedData(ArrayList<CommonItem> in) {
						isCalling = false;
						isCalled = true;
						commonItem = in;
						_Handler.post(new Runnable() {
		                    public void run() {
		                    	// A null result leaves the current layout as it is; an empty one is built.
		                    	if (commonItem != null) {
		                    		buildLayout();
		                        } else {
		                    		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "commonItem is null");
			            		}
		                    }
		                    
						});
						// isCalled was just set to true, so the loading dialog is dismissed at
						// once, without waiting for the posted buildLayout.
						if (isCalled) _self.dismissLoading();
		            }
		            
					public void onFail(Exception ex) {
						Log.d(getClass().getName(), "Data fail", ex);
						String strMessage = _self.getResources().getString(R.string.error_unknown);
						if (ex instanceof SocketTimeoutException) {
							strMessage = _self.getResources().getString(R.string.error_network_timeout);
						}
                		// A failure shows an error dialog; cancelling it ends the activity, the
                		// same as in getCat.
                		_self.showError("",strMessage,new DialogInterface.OnCancelListener() {
							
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
     * 
     * Build Layout content and list view.
     * 
     * 
     */
     	
    private void buildLayout() {
    	// The first call sizes the galleries, fills the category gallery, builds the list and
    	// loads the banner. Later calls only replace the list adapter, so the category gallery and
    	// its highlight stay as they are.
    	if (!isBuildLayout) {
    		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "First build layout.");
        	setGallerySize();
    		showCatGallery();
    		showList();
    		showBanner();
    		isBuildLayout = true;
    	} else {
    		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Refresh list.");
    		showList();
    	}
    	
    }
    
    private void showBanner() {
    	// The scale depends on screen width: exactly 240 gives 1.33, above 320 gives 0.67, and
    	// anything else (for example 320) keeps 1.0. So a 480-wide screen uses 0.67.
    	String strScale = "1.0";
    	
    	if (rat.getScreenWidth() == 240) {
    		strScale = "1.33";
    	} else if (rat.getScreenWidth() > 320) {
    		strScale = "0.67";
    	}
    	
    	WebView wv = (WebView)findViewById(R.id.WebBanner);
    	// JavaScript is enabled for the banner page before its HTML is loaded.
    	wv.getSettings().setJavaScriptEnabled(true);
    	
    	String strBanner = "<html><head>";
    	strBanner += "<meta name=\"viewport\" content=\"width="+rat.getScreenWidth()+ "; initial-scale="+strScale+"; maximum-scale=1.0;minimum-scale=1.0\">";
    	strBanner += "</head><body style=\"margin-left:0; margin-right:0; margin-top:0; margin-bottom:0; width:"+rat.getScreenWidth()+" \">";
    	// Both the link and the image request carry the device id; the image request also carries
    	// the screen width and rat.getRandNo().
    	strBanner += "<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=YOUR_HOTMOB_BANNER_KEY&s="+rat.getDeviceId()+"\"><img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=YOUR_HOTMOB_BANNER_KEY&s="+rat.getDeviceId()+"&w="+rat.getScreenWidth()+"&rnd="+rat.getRandNo()+"\" border=\"0\" /></a>";
    	strBanner += "</body></html>";
    	
    	wv.loadData(strBanner, "text/html", "utf-8");
    	
    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Banner link: " + strBanner);
    }
    
    private void showList() {
        
    	// A new adapter is made on each call, and its row cache is sized to commonItem at that
    	// moment.
    	ImageAdapter ia=new ImageAdapter(_self);
        // The old adapter is detached before the new one is set.
        ListTab.setAdapter(null);
        ListTab.setAdapter(ia);
    	// The same adapter object also handles row taps, which open the detail pane.
    	ListTab.setOnItemClickListener(ia);
    }
    
    private void setGallerySize() {
    	// Spacing steps with screen width: below 320 gives 40, below 480 gives 60, below 640 gives
    	// 90, and otherwise 120.
    	int intGalleryWidth = rat.getScreenWidth();
    	int gallerySpacing;
    	
    	if (intGalleryWidth < 320) {
    		gallerySpacing = 40;
    	} else if (intGalleryWidth < 480) {
    		gallerySpacing = 60;
    	} else if (intGalleryWidth < 640) {
    		gallerySpacing = 90;
    	} else {
    		gallerySpacing = 120; 
    	}
    	
    	((Gallery)findViewById(R.id.GalleryCat)).getLayoutParams().width = intGalleryWidth;
    	((Gallery)findViewById(R.id.GalleryCat)).getLayoutParams().height = intGalleryWidth*70/480;
    	((Gallery)findViewById(R.id.GalleryCat)).setSpacing(gallerySpacing);
    	((Gallery)findViewById(R.id.GalleryImage)).setSpacing(0);
    }
    
    private void showCatGallery() {
    	((RelativeLayout)findViewById(R.id.RelativeCat)).setVisibility(View.VISIBLE);
    	
    	// Filled from arrCat, so getCat's result must have arrived before this runs.
    	Gallery GalleryCat = (Gallery)findViewById(R.id.GalleryCat);
        WordAdapter wa=new WordAdapter(this);
        GalleryCat.setAdapter(wa);
        GalleryCat.setSelection(0);
        GalleryCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {

            	// The arrows reflect the edges: with 3 categories, position 2 hides the right
            	// arrow, position 0 hides the left one, and position 1 shows both.
            	if(position==parent.getCount()-1){
            		turn_right.setVisibility(View.GONE);
            	}else{
            		turn_right.setVisibility(View.VISIBLE);
            	}
            	if(position==0){
            		turn_left.setVisibility(View.GONE);
            	}else{
            		turn_left.setVisibility(View.VISIBLE);
            	}
            	
        		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Your selected cat: " + position);
        		// Scrolling changes the selection without a click, so the clicked cell is painted
        		// orange again to keep it marked.
        		if (currentView != null) {
        			if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Hold the selected item color.");
        			((TextView)currentView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
        		} else {
        			if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Nothing is selected.");
        		}
            }
            public void onNothingSelected(AdapterView<?> parent) {
            	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Nothing selected.");
            }
        });
        GalleryCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
            	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You clicked cat: " + position);
            	intPos = position;
            	// the new list's first item, with no share link, until one is opened
            	intDetailPos = 0;
            	intSharePos = 99;
    			// If the detail pane is open, it is flipped back to the list with the right-push
    			// animations and the flag is cleared, as the back key does.
    			if (ResourceTaker.isDetail_travel) {
    				vsTool.setInAnimation(AnimationUtils.loadAnimation(_self,R.anim.push_right_in));
    				vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self,R.anim.push_right_out));
    				vsTool.showNext();
        			ResourceTaker.isDetail_travel = false;
    			}
    			((TextView)currentView.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
    			((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
    			currentView = view;
            	
    			// The clicked position indexes subCatItem for the new catId, which is logged and
    			// then used to fetch the new list.
    			catId = (String) subCatItem.get(position).dataHash.get("catId");
		    	if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [Travel] [Dynamic] [Index]: " + catId);
				ResourceTaker.getLogTool().addLogItem("Travel_", catId + "_", "Index");
    			getNewsList();        	
            }
        });
    }
    
    /**
     * Fills the detail text, rebuilds the image gallery and hooks the seekbar to this activity. It
     * then shows loading while the addon scan runs on a new thread. Cancelling that dialog
     * finishes the activity.
     */
    private void showDetailWithImage(final int position, String title,String date,String content,final ArrayList<String> list_image) {

		((TextView)findViewById(R.id.TxtDetailTitle)).setText(title);
		((TextView)findViewById(R.id.TxtDetailDate)).setText(date);
		((TextView)findViewById(R.id.TxtDetailContent)).setText(content);
		((TextView)findViewById(R.id.TxtDetailTitle)).getPaint().setFakeBoldText(true);
		showImageGallery(list_image);
		((SeekBar)findViewById(R.id.seekBar1)).setOnSeekBarChangeListener(this);

    	showLoading(_self.getResources().getString(R.string.loading_win_title),getResources().getString(R.string.loading_msg_downloadserver), new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface dialog) {
                _self.dismissLoading(); 
                finish();
            }
            
		});
    	
		// getAddonContent writes the addon lists and positions from this thread; the empty message
		// afterwards makes buildDetailAddon run on the UI thread only once the scan is done.
		new Thread() {
		    public void run() {
		    	getAddonContent(position);
		    	Detailhandler.sendEmptyMessage(0);
		    }
		}.start();

    }
    
    private void showImageGallery(final ArrayList<String> list_image) {
    
    	// Each gallery entry is an image URL from the item's "image" list, loaded by
    	// OnlineImageAdapter.
    	Gallery GalleryImage = (Gallery)findViewById(R.id.GalleryImage);
    	OnlineImageAdapter imageAdapter_1 = new OnlineImageAdapter(this);
    	imageAdapter_1.setmImageIds(list_image);
    	GalleryImage.setVisibility(View.VISIBLE);
    	GalleryImage.setAdapter(imageAdapter_1);
    	GalleryImage.setSelection(0);
    	GalleryImage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    			if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Your selected cat: " + position);
    		}
    		public void onNothingSelected(AdapterView<?> parent) {
    			if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Nothing selected.");
    		}
    	});

    	GalleryImage.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
    			if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You clicked cat: " + position);    			
    			if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Show large report image.");
    			
                Intent intent = new Intent();
 	        	intent.setClass(_self, DetailImage.class);
 	        	Bundle bundle = new Bundle();			
 	        	// The tapped image's URL is passed under the "DETAIL" key to DetailImage, which
 	        	// shows it large.
 	        	bundle.putString("DETAIL", list_image.get(position));
 	        	intent.putExtras(bundle);				        	 
                _self.startActivity(intent);				                  
            }
        });
    }
    
    /**
     * Reads four lists from the item at position: "addon", "addon,type", "addon,source" and
     * "addon,caption". Entry i of the type list describes entry i of the addon list, which
     * buildDetailAddon and the share menu rely on.
     */
    private void getAddonContent(final int position){

		CommonItem commonItempos = commonItem.get(position);
		list_addon = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon");
		list_type = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon,type");
		list_source = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon,source");
		list_caption = (ArrayList<CommonItem>) commonItempos.dataHash.get("addon,caption");
		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Addon:"+list_addon.size()+", Type:"+list_type.size()+", Source:"+list_source.size()+", Caption:"+list_caption.size());
		
		// 99 means "none found" to buildDetailAddon and the share menu, so both are reset before
		// the scan.
		intLinkPos = 99;
		intSharePos = 99;
		// When a type repeats, the last match wins: types [link, share, link] give intLinkPos 2
		// and intSharePos 1.
		for (int i=0;list_type != null && i<list_type.size();i++){
			String type = (String) list_type.get(i).dataHash.get("type");
			if(type.equals("link")){
				intLinkPos = i;
			}else if(type.equals("share")){
				intSharePos = i;
			}
		}
		
		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Position of link:"+intLinkPos+", Position of share:"+intSharePos);
	}

    /**
     * Runs on the UI thread through Detailhandler. When a link was found, the "more" text opens
     * the addon URL at intLinkPos. Otherwise it is hidden, so a link left from an earlier item is
     * not shown.
     */
    private void buildDetailAddon() {
		if (intLinkPos != 99) {
			final String strLink = (String) list_addon.get(intLinkPos).dataHash.get("addon");
			TextView TxtDetailMore = (TextView)findViewById(R.id.TxtDetailMore);
			TxtDetailMore.setVisibility(View.VISIBLE);
			TxtDetailMore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
                	Uri uri = Uri.parse(strLink); 
                	Intent it = new Intent(Intent.ACTION_VIEW, uri); 
                	startActivity(it); 
				}
			});
		} else {
			((TextView)findViewById(R.id.TxtDetailMore)).setVisibility(View.GONE);
		}
    }
    
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean isHandled=false;
		// Only the first back event counts, so holding the key does not repeat it. While the
		// detail pane is open, back flips to the list and is consumed; otherwise the default
		// handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount()==0) { 
			if (ResourceTaker.isDetail_travel) {
				vsTool.setInAnimation(AnimationUtils.loadAnimation(_self,R.anim.push_right_in));
				vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self,R.anim.push_right_out));
				vsTool.showNext();
				ResourceTaker.isDetail_travel = false;
				isHandled = true;
			}
		} 
		if(!isHandled){
			return super.onKeyDown(keyCode, event); 
		} else { 
			return true; 
		} 
	}
  
	  @Override
	  public void onDestroy(){
		  // The list adapter is detached before the activity is torn down.
		  ListTab.setAdapter(null);
		  super.onDestroy();  
	  }
    
    /**
     * Serves the rows of commonItem and handles their taps. Each row is built once and cached by
     * position, and convertView is not reused.
     */
    public class ImageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        
    	/**
    	 * This initializer runs when the adapter is built, so the cache length is fixed to
    	 * commonItem's size at that moment; showList builds a new adapter for each list result.
    	 */
    	private View[] listView =new View[commonItem.size()]; 
    	
        public ImageAdapter(Context c) {
            mContext = c;
            if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "Gallery ImageView Width: " + rat.getScreenWidth());
        }

        public int getCount() {
            return commonItem.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the item; the click handler looks items up
            // in commonItem.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

        	View view=listView[position];
        	
        	if(view==null){ 
        		LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view=layoutInflater.inflate(R.layout.row_dynamic, null); 
        		String strTitle,strDesc;
        		CommonItem CommonItemPos = commonItem.get(position);
            	strTitle = (String) CommonItemPos.dataHash.get("title");
            	strDesc = (String) CommonItemPos.dataHash.get("desc");
            	ArrayList<String> list_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
            	Log.i("list_image", String.valueOf(list_image.size()));
            	// A long description is cut to 23 characters plus "...": a 30-character text shows
            	// its first 23 characters followed by the dots, 26 in all.
            	if (strDesc.length() > 23) {
            		strDesc = strDesc.substring(0,23) + "...";
            	}
            	((TextView)view.findViewById(R.id.TxtTitle)).setText(strTitle);
             	((TextView)view.findViewById(R.id.TxtTitle)).getPaint().setFakeBoldText(true);
            	((TextView)view.findViewById(R.id.TxtDesc)).setText(strDesc);
         
            	ImageView ImgIcon = (ImageView)view.findViewById(R.id.ImgIcon);
            	// The icon is tagged with the first image URL and handed to imageLoader with that
            	// same URL.
            	ImgIcon.setTag(list_image.get(0));
            	imageLoader.DisplayImage(list_image.get(0), _self, ImgIcon);
            	
    			listView[position]=view; 
        	}
        
    		
        	
            return view;
        }
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	
        	CommonItem CommonItemPos = commonItem.get(position);
        	ArrayList<String> list_image;
        	final String strId,strTitle,strDate,strContent;
        	// Kept so the share menu later shares this item.
        	intDetailPos = position;
        	strId = (String) CommonItemPos.dataHash.get("newsId");
        	strTitle = (String) CommonItemPos.dataHash.get("title");
        	strDate = (String) CommonItemPos.dataHash.get("date");
        	strContent = (String) CommonItemPos.dataHash.get("content");
        	
        	list_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
        	
    		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You click position: " + position);
    		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Title: " + strTitle);		
    		
	        if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "AC Log [Travel] [Dynamic] [Detail]: " + strId);
	        ResourceTaker.getLogTool().addLogItem("Travel_", catId + "_", "Detail_", strId);
    		// Left-push animations mark the move into the detail pane, and the flag set just below
    		// tells the back key and category clicks to flip back.
    		vsTool.setInAnimation(AnimationUtils.loadAnimation(_self,R.anim.push_left_in));
    		vsTool.setOutAnimation(AnimationUtils.loadAnimation(_self,R.anim.push_left_out));
    		vsTool.showNext();
			ResourceTaker.isDetail_travel = true;
			showDetailWithImage(position,strTitle,strDate,strContent,list_image);
       
        }

        private Context mContext;
    }
    
    /**
     * Serves the category names of arrCat as text cells for the category gallery. Each cell is
     * built once and cached by position, and the cell that starts highlighted is chosen here.
     */
    public class WordAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        
    	/**
    	 * Sized to arrCat.length when the adapter is built, from the categories received by
    	 * getCat.
    	 */
    	private View[] listView =new View[arrCat.length]; 
    	
        public WordAdapter(Context c) {
            mContext = c;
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
        
        public View getView(int position, View convertView, ViewGroup parent) {

        	View view=listView[position];
        	
        	if(view==null){ 
	            LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view=layoutInflater.inflate(R.layout.gallery_text, null);  
				
				TextView TxtCat = (TextView)view.findViewById(R.id.TxtCat);
				TxtCat.setText(arrCat[position]);
				
				// On first build, cell 0 becomes the highlighted currentView if none is set yet,
				// matching the gallery's selection of 0.
				if((currentView==null)&&position==0) {
	    			((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
	    			currentView = view;
				}
				
				listView[position]=view; 
				view = TxtCat;
        	}else{
        		// A cached cell 0 is redrawn green when another cell is currentView: after
        		// clicking category 2, cell 0 is reset to green when the gallery asks for it
        		// again.
        		if (currentView == null && position == 0) {
	    			((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_orange));
	    			currentView = view;
	    		} else if (currentView != null && position == 0) {
	    			if (currentView != view) {
	        			((TextView)view.findViewById(R.id.TxtCat)).setTextColor(getResources().getColor(R.color.gallery_green));
	    			}
	    		}
        	}
            return view;
        }
        
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "You clicked: " +  position);
    		_Handler.post(new Runnable() {
                public void run() {
	                if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Now set read status point to invisible");
                	
                }
	        });         	
        }
        
        private Context mContext;
    }

	/**
	 * Text size follows the seekbar, starting at 12: progress 6 gives 18 for the title, date and
	 * body alike, in sp units as TextView.setTextSize uses.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
    	((TextView)findViewById(R.id.TxtDetailTitle)).setTextSize(progress+12);
    	((TextView)findViewById(R.id.TxtDetailDate)).setTextSize(progress+12);
    	((TextView)findViewById(R.id.TxtDetailContent)).setTextSize(progress+12);
		
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Bound only to the control_seekbar1 button in onCreate; it hides the seekbar panel.
	 */
	public void onClick(View v) {
		((LinearLayout)findViewById(R.id.include_seekbar1)).setVisibility(View.GONE);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Fills the static ResourceTaker share fields, then opens the share dialog. The category
		// name comes from list_cat at intPos, and the title and content come from commonItem at
		// intDetailPos.
		switch (item.getItemId()) {
		
	        case R.id.MnuShare:
	        	/* Share */
				ResourceTaker.share_title = "";
				// The four share fields are cleared first, so values from an earlier share do not
				// carry over.
				ResourceTaker.share_cat = "";
				ResourceTaker.share_content = "";
				ResourceTaker.share_url = "";
				ResourceTaker.share_cat = list_cat.get(intPos).toString();
				
				// intSharePos is not 99 only after getAddonContent found a "share" addon for the
				// opened item; a category click resets it to 99.
				if (intSharePos != 99) {
					String strShare = (String) list_addon.get(intSharePos).dataHash.get("addon");
					if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "Share link: " + strShare);
					
					ResourceTaker.share_url = strShare;
	        		CommonItem CommonItemPos = commonItem.get(intDetailPos);
	        		ResourceTaker.share_title = (String) CommonItemPos.dataHash.get("title");
	        		ResourceTaker.share_content = (String) CommonItemPos.dataHash.get("content");
	        		URLEncoder.encode(ResourceTaker.share_content);
	        		// Content over 100 characters is cut to its first 100 plus "...", so 150
	        		// characters become 103.
	        		if(ResourceTaker.share_content.length()>100){
	        			ResourceTaker.share_content = ResourceTaker.share_content.substring(0,100)+"...";
	        		}
					if (ResourceTaker.share_url != null && ResourceTaker.share_url.length() > 0) {
						showShareDialog();
					} else {
						if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "There is no link to share.");
						// With an empty share addon, the fixed station address is shared instead.
						ResourceTaker.share_url = "http://www.station.example";
						showShareDialog();
					}
				} else {
					if (ResourceTaker.ISDEBUG) Log.i(getClass().getName(), "There is no link in this item.");
					
					// an empty list has no item: its category and the station's address are shared
					if (intDetailPos < commonItem.size()) {
	        		CommonItem CommonItemPos = commonItem.get(intDetailPos);
	        		ResourceTaker.share_title = (String) CommonItemPos.dataHash.get("title");
	        		ResourceTaker.share_content = (String) CommonItemPos.dataHash.get("content");
	        		URLEncoder.encode(ResourceTaker.share_content);
	        		if(ResourceTaker.share_content.length()>100){
	        			ResourceTaker.share_content = ResourceTaker.share_content.substring(0,100)+"...";
	        		}
					}
					// Without a share addon, the fixed station address is shared, with the item's
					// title and content when an item exists.
					ResourceTaker.share_url = "http://www.station.example";
					showShareDialog();
				}
	        	
	        	break;
	        default:
	            break;
		}
		// After the share handling, the default menu handling still runs and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
    
}
