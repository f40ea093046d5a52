/*
 * Startup screen activity that gathers the data later screens need and then hands over to
 * SplashPage. onCreate cancels all notifications, schedules the push-service binding through
 * _Handler, and runs initData, which clears cached images and starts six feed downloads plus a
 * four-second timer thread. Each download callback stores its result in the shared ResourceTaker
 * instance and sets one got flag, and the timer sets isSleep. Every one of these seven completion
 * points re-checks all seven flags, so whichever finishes last starts SplashPage and finishes this
 * activity. A feed failure shows an error dialog whose cancel closes the activity instead.
 */
package hk.com.zenvarel;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import hk.com.EldeTec.BasicCallBack;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.db.MetroDBAdapter;
import hk.com.zenvarel.share.Clean;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.taker.CommonTaker;
import hk.com.zenvarel.xmpp.IAdditionService;
import hk.com.zenvarel.xmpp.ZenvaRelPushService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class Cover extends _AbstractCoverActivity{
	/**
	 * Remote interface of the bound push service; AdditionServiceConnection sets it on connect and
	 * clears it to null on disconnect.
	 */
	IAdditionService service;
	/**
	 * Kept as a field so onPause can unbind the same connection object that initService bound.
	 */
	AdditionServiceConnection connection;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set view
		setContentView(R.layout.cover);
		
		// rat must be assigned here, before initData below, because every feed method and callback
		// reads and writes through it.
		rat = ResourceTaker.getInstance(this);
		/**
		 * Clean all the notification immediately when start the program
		 */
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNM.cancelAll();	
		
		// The thread only posts initService to _Handler, so bindService itself runs on _Handler's
		// thread rather than on this new thread.
		new Thread(){
			public void run(){
				Cover.this._Handler.post(new Runnable() {
					
					@Override
					public void run() {
						initService();						
					}
				});
			}
		}.start();

		initData();
	}
	/**
	 * Returns true unconditionally; the real outcome comes through the feed callbacks and the
	 * timer, each of which sets one of the seven flags checked before SplashPage is launched.
	 */
	protected boolean initData(){
		// Integer division happens before the multiply: a 480 px screen gives 96 * 3 = 288, and a
		// 484 px screen also gives 288 because 484 / 5 truncates to 96.
		ResourceTaker.intGalleryWidth = (rat.getScreenWidth() / 5) * 3;
		
		// Startup -  Delete All Image
		Clean clean = new Clean();
		clean.deleteAllImage();
		
		financeCatFeed();
		financeNewsFeed();
		HSIFeed();
		HorseFeed();
		AudioStreamFeed();
		VideoStreamFeed();
		// Started last; it keeps the cover up for at least four seconds even if every feed returns
		// sooner.
		sleepThread();
		
		return true;
	}
	
	 // Global Variable 
    public  ResourceTaker rat = null;	
	// ----------- Time Sleep -----------------
	private boolean isSleep = false;	
	
	// ----------- Finance Catalogue -----------------
	private boolean gotCat = false;
	private ArrayList<CommonItem> subCatItem = null;
	
	// ----------- Finance News -----------------
	private boolean gotNews = false;
	
	// ----------- Hsi Data -----------------
	private boolean gotHSI = false;
	
	// ----------- Horse Data -----------------
	private boolean gotHorse = false;
	/**
	 * Holds the latest horse feed result; only its first item is read.
	 */
	private ArrayList<CommonItem> horseItem = null;
	
	// ----------- Audio Stream Data -----------------
	private boolean gotAudioStream = false;
	/**
	 * Latest audio stream result; only its first item is unpacked into the shared lists.
	 */
	private ArrayList<CommonItem> asItem = null;
			
	// ----------- Video Stream Data -----------------
	private boolean gotVideoStream = false;
	/**
	 * Latest video stream result; only its first item is unpacked into the shared lists.
	 */
	private ArrayList<CommonItem> vsItem = null;
	
	// ----------- Initialize value -----------------
	private int tabNo = 0;
	
	// ----------- List mapping and ArrayList -----------------
	private List<String> list_cat = new ArrayList<String>();
	/*
	 *  Configure the data from RSS
	 */
	// For the sub category 
	private String [] subcateTagName = {"newsId", "date", "title", "content", "addon"};
	/**
	 * Parallel to subcateTagName: entry i gives the type for tag i, so both arrays must keep the
	 * same length and order.
	 */
	private Integer [] subcateTagType = {CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD};
	
	// For the HSI cat
	private String [] hsiTagName = {"DateTime", "Value", "Change", "PctChange", "Open", "High", "Low"};
	/**
	 * One type per entry of hsiTagName, in the same order.
	 */
	private Integer [] hsiTagType = {CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD,
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, 
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD};		
	
	// For the Horse cat
	private String [] horseName = {"title"};
	private Integer [] horseType = {CommonItem.TYPE_CHILD};	
	
	// For the Audio Stream cat
	private String [] asTagName = {"id", "date", "title", "image", "addon", "addon,caption" };
	/**
	 * Same tags and types as the video arrays below; the last two entries pair with the "addon"
	 * and "addon,caption" keys that AudioStreamFeed reads back from dataHash as lists.
	 */
	private Integer [] asTagType = {CommonItem.TYPE_CHILD, 
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_PARENT,
			CommonItem.TYPE_DUPLICATE, CommonItem.TYPE_DUPLICATE_ATTRIBUTE};
	
	// For the Video Stream cat
	private String [] vsTagName = {"id", "date", "title", "image", "addon", "addon,caption" };
	private Integer [] vsTagType = {CommonItem.TYPE_CHILD, 
			CommonItem.TYPE_CHILD, CommonItem.TYPE_CHILD, CommonItem.TYPE_PARENT,
			CommonItem.TYPE_DUPLICATE, CommonItem.TYPE_DUPLICATE_ATTRIBUTE};
	
	// Configure the Category 			
	private void financeCatFeed()
	{				
		// Start download data		
		CommonTaker cat_taker = rat.getCommonTaker(tabNo,
				ResourceTaker.array2ArrayList(ResourceTaker.catTagName),
				ResourceTaker.array2ArrayList(ResourceTaker.catTagType));
		// The result list itself is not kept; only its arrival matters, recorded by gotCat.
		cat_taker.getData(new BasicCallBack<ArrayList<CommonItem>>(){
			
			@Override
			public void recivedData(ArrayList<CommonItem> inObject)
			{				
				gotCat = true;
										
				if(rat.ISDEBUG)
	  			   Log.i(getClass().getName(),"Finance cat, " + isSleep +" "+ gotCat +" "+ gotNews);
				
				// Launch gate, repeated at all seven completion points: SplashPage starts only
				// once the timer has fired and all six feeds have reported. For example, if the
				// timer wakes at 4 s but HSI arrives at 6 s, the check in the HSI callback is the
				// one that passes. isFinishing() stops a second launch once finish() has been
				// called.
				if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
				{
					Intent intent = new Intent();
					intent.setClass(Cover.this, SplashPage.class);
					startActivity(intent);
					finish();
				}
			}
			
			@Override
			public void onFail(Exception e) {
				// Same handling in all five feed callbacks: a failure does not set the feed's
				// flag, so it never unblocks the SplashPage launch, and cancelling the dialog
				// closes the activity.
				Log.d(getClass().getName(), "Data fail", e);
				// Showing error message
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				// A SocketTimeoutException gets the timeout text; any other exception keeps the
				// generic unknown-error text.
				if(e instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				_self.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Kill Loading dialogue
						_self.dismissLoading();
						// finish the program
						finish();
					}
				});
			}
		});
	}
	
	// Finance News Feed -- sub category 1
	private void financeNewsFeed(){
		
		// Start download data		
		CommonTaker taker = rat.getSubcateCommonTaker(tabNo, 1, ResourceTaker.array2ArrayList(subcateTagName),
				ResourceTaker.array2ArrayList(subcateTagType), true);
		taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
			
			@Override
			public void recivedData(ArrayList<CommonItem> inObject) {
				// The news list is published on rat before its ids are written; gotNews is set
				// inside insertIdToDB rather than here, so the launch also waits for the database
				// write.
				rat.commonItemShare = inObject;
				if (rat.ISDEBUG)
					Log.i(this.getClass().getName(), rat.commonItemShare == null ? "commonItem is null" : "commonItem is not null");				
				
				// Save Id To Database		
				insertIdToDB();			
			}
			
			@Override
			public void onFail(Exception e) {
				Log.d(getClass().getName(), "Data fail", e);
				// Showing error message
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				_self.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Kill Loading dialogue
						_self.dismissLoading();
						// finish the program
						finish();
					}
				});
			}
		});
	}
	
	// HSI Feed
	private void HSIFeed(){
		CommonTaker hsi_taker = rat.getHSICommonTaker(tabNo, 1, ResourceTaker.array2ArrayList(hsiTagName),
				ResourceTaker.array2ArrayList(hsiTagType), true);
		hsi_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
			
			@Override
			public void recivedData(ArrayList<CommonItem> inObject) {
				// Published on rat for later screens; a null result is stored as is and still
				// counts as received.
				rat.hsiItemShare = inObject;
				if (rat.ISDEBUG)
					Log.i(this.getClass().getName(), rat.hsiItemShare == null ? "hsiItemShare is null" : "hsiItemShare is not null");
				
				gotHSI = true;
				
				if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
				{
					Intent intent = new Intent();
					intent.setClass(Cover.this, SplashPage.class);
					startActivity(intent);
					finish();
				}			
			}
			
			@Override
			public void onFail(Exception e) {
				Log.d(getClass().getName(), "Data fail", e);
				// Showing error message
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				_self.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Kill Loading dialogue
						_self.dismissLoading();
						// finish the program
						finish();
					}
				});
			}
		});
	}
	
	// Horse Feed
	private void HorseFeed(){
		CommonTaker horse_taker = rat.getHorseCommonTaker(tabNo, 
				ResourceTaker.array2ArrayList(horseName),
				ResourceTaker.array2ArrayList(horseType), true);
		horse_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
			
			@Override
			public void recivedData(ArrayList<CommonItem> inObject) {
				
				horseItem = inObject;
				// A null or empty list leaves the previous ticker strings untouched, but gotHorse
				// is still set below.
				if (horseItem != null && horseItem.size() > 0)
				{
					// Only the first item's title is used, as both the current and the standard
					// ticker.
					String horse = (String) horseItem.get(0).dataHash.get("title");
					rat.strTicker = horse;
					rat.strStandardTicker = horse;
				}
				
				gotHorse = true;
				
				if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
				{
					Intent intent = new Intent();
					intent.setClass(Cover.this, SplashPage.class);
					startActivity(intent);
					finish();
				}
			}
			
			@Override
			public void onFail(Exception e) {
				Log.d(getClass().getName(), "Data fail", e);
				// Showing error message
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				_self.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Kill Loading dialogue
						_self.dismissLoading();
						// finish the program
						finish();
					}
				});
			}
		});
	}
	
	// Audio Stream Feed
	private void AudioStreamFeed(){
		CommonTaker audiostream_taker = rat.getAudioStreamCommonTaker(tabNo, 
				ResourceTaker.array2ArrayList(asTagName),
				ResourceTaker.array2ArrayList(asTagType), true);
		audiostream_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
			
			@Override
			public void recivedData(ArrayList<CommonItem> inObject) {
				asItem = inObject; 
				// A null or empty result leaves the shared audio lists unchanged; gotAudioStream
				// is still set after this block.
				if (asItem != null)				
				{
					if (asItem.size() > 0){
				    	
				    	// Cleared before refilling so these lists hold only this response;
				    	// alDynamicAudioImage further down is appended to without clearing.
				    	rat.list_audio_image.clear();
				    	rat.list_audio_addon.clear();
				    	
				    	CommonItem CommonItemPos = asItem.get(0);
				    	
				    	// The first item carries list-valued entries, and these casts expect
				    	// ArrayLists stored under these keys.
				    	ArrayList<String> list_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
						ArrayList<CommonItem> list_addon = (ArrayList<CommonItem>) CommonItemPos.dataHash.get("addon");
						ArrayList<CommonItem> list_caption = (ArrayList<CommonItem>) CommonItemPos.dataHash.get("addon,caption");
						
						if (list_image != null)
						{
							if (list_image.size() > 0){
								// Only the first image goes into list_audio_image; every image is
								// added to alDynamicAudioImage below.
								String image = list_image.get(0);
								rat.LOGRT(this.getClass().getName(), "Audio image: " + image);
								rat.list_audio_image.add(image);
							}
						}
						
						if (list_caption != null)
						{
							if (list_caption.size() > 0){													
								// Captions and addons are read by the same index i, so caption i
								// describes addon i: with captions ["web", "Android"] only the
								// addon at index 1 is kept.
								for(int i =0; i < list_caption.size(); i++)
								{
									String strCaption = (String) list_caption.get(i).dataHash.get("caption");
									rat.LOGRT(this.getClass().getName(), "Audio caption: " + strCaption);
									// Matches exactly "android" or "Android"; other casings such
									// as "ANDROID" are skipped.
									if (strCaption.equals("android") || strCaption.equals("Android"))
									{
										String addon = (String) list_addon.get(i).dataHash.get("addon");
										rat.LOGRT(this.getClass().getName(), "Audio link: " + addon);
										rat.list_audio_addon.add(addon);
									}
									
								}
							}							
						}
						
						if (list_image != null)
						{
							for(int i =0; i < list_image.size(); i++)
							  rat.alDynamicAudioImage.add(list_image.get(i));
						}
					}
				}
				
				gotAudioStream = true;
				
				if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
				{
					Intent intent = new Intent();
					intent.setClass(Cover.this, SplashPage.class);
					startActivity(intent);
					finish();
				}
			}
			
			@Override
			public void onFail(Exception e) {
				Log.d(getClass().getName(), "Data fail", e);
				// Showing error message
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				_self.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Kill Loading dialogue
						_self.dismissLoading();
						// finish the program
						finish();
					}
				});
			}
		});
	}
	
	// Video Stream Feed
	private void VideoStreamFeed(){
		CommonTaker videostream_taker = rat.getVideoStreamCommonTaker(tabNo, 
				ResourceTaker.array2ArrayList(vsTagName),
				ResourceTaker.array2ArrayList(vsTagType), true);
		videostream_taker.getData(new BasicCallBack<ArrayList<CommonItem>>() {
			
			@Override
			public void recivedData(ArrayList<CommonItem> inObject) {				
				vsItem = inObject; 
				// Same unpacking as AudioStreamFeed, writing into the video lists on rat instead.
				if (vsItem != null)
				{
					if (vsItem.size() > 0){
				    	
				    	rat.list_video_image.clear();
				    	rat.list_video_addon.clear();
				    	
				    	CommonItem CommonItemPos = vsItem.get(0);
				    	
				    	ArrayList<String> list_image = (ArrayList<String>) CommonItemPos.dataHash.get("image");
						ArrayList<CommonItem> list_addon = (ArrayList<CommonItem>) CommonItemPos.dataHash.get("addon");
						ArrayList<CommonItem> list_caption = (ArrayList<CommonItem>) CommonItemPos.dataHash.get("addon,caption");
						
						if (list_image != null)
						{
							if (list_image.size() > 0){
								String image = list_image.get(0);
								rat.LOGRT(this.getClass().getName(), "Video image: " + image);
								rat.list_video_image.add(image);
							}
						}
						
						if (list_caption != null)
						{
							if (list_caption.size() > 0){													
								for(int i =0; i < list_caption.size(); i++)
								{
									String strCaption = (String) list_caption.get(i).dataHash.get("caption");
									rat.LOGRT(this.getClass().getName(), "Video caption: " + strCaption);
									if (strCaption.equals("android") || strCaption.equals("Android"))
									{										
										String addon = (String) list_addon.get(i).dataHash.get("addon");
										rat.LOGRT(this.getClass().getName(), "Video link: " + addon);
										rat.list_video_addon.add(addon);
									}
									
								}
							}							
						}	
						
						if (list_image != null)
						{
							for(int i =0; i < list_image.size(); i++)
							  rat.alDynamicVideoImage.add(list_image.get(i));
						}
					}
				}
				
				gotVideoStream = true;
				
				if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
				{
					Intent intent = new Intent();
					intent.setClass(Cover.this, SplashPage.class);
					startActivity(intent);
					finish();
				}
			}
			
			@Override
			public void onFail(Exception e) {
				Log.d(getClass().getName(), "Data fail", e);
				// Showing error message
				String strMessage = _self.getResources().getString(R.string.error_unknown);
				if(e instanceof SocketTimeoutException)
					strMessage = _self.getResources().getString(R.string.error_network_timeout);
				_self.showError("", strMessage, new DialogInterface.OnCancelListener(){

					@Override
					public void onCancel(DialogInterface dialog) {
						// Kill Loading dialogue
						_self.dismissLoading();
						// finish the program
						finish();
					}
				});
			}
		});
	}	
	
	// Insert all the news ids into the database
	private void insertIdToDB(){		
		if (rat.ISDEBUG)
			 Log.i(this.getClass().getName(), "Now check Id From DB");
		
        // Writes every news id from rat.commonItemShare into the queue with the fixed values
        // "Finance", "1" and "no", between startInsert and endInsert.
        MetroDBAdapter MetroDB = new MetroDBAdapter(_self);
        MetroDB.open();
        
        // To insert queue
        MetroDB.startInsert();
 		try { 		
 		for(int i=0; i < rat.commonItemShare.size(); i++)
 		{
 				String strNewsId = (String) rat.commonItemShare.get(i).dataHash.get("newsId");
				MetroDB.insertQueue(strNewsId, "Finance", "1", "no");
 		}
 			
		} finally {		
			// endInsert sits in finally so the insert batch is closed even if reading an item
			// throws.
			MetroDB.endInsert();
		}
		MetroDB.close();
		
		// Set only after the ids are stored, so the SplashPage launch below also waits for the
		// database write.
		gotNews = true;
		if (rat.ISDEBUG)
			  Log.i(this.getClass().getName(),"Finance news, " + isSleep +" "+ gotCat +" "+ gotNews);
		
		if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
		{
			Intent intent = new Intent();
			intent.setClass(Cover.this, SplashPage.class);
			startActivity(intent);
			finish();
		}
	}	
	
	
	// Sleep
	private void sleepThread(){
		// Wait 4 seconds
		Thread thread_wait = new Thread(){
			public void run(){								
				try {
					// Waits 4000 ms; an interrupt is only printed, and isSleep is still set
					// afterwards.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				isSleep = true;
				if(rat.ISDEBUG)
					Log.i(getClass().getName(),"Wake up, " + isSleep +" "+ gotCat +" "+ gotNews);
				
				if (!isFinishing() && isSleep == true && gotCat == true && gotNews == true && gotHSI == true && gotHorse == true && gotAudioStream == true && gotVideoStream == true)
				{
					Intent intent = new Intent();
					intent.setClass(Cover.this, SplashPage.class);
					startActivity(intent);
					finish();
				}
			}
		};
		thread_wait.start();
	}
	
	
	private void initService(){
		connection = new AdditionServiceConnection();
		// BIND_AUTO_CREATE creates the service if it is not running; the returned flag is only
		// logged.
		boolean ret = bindService(new Intent(this, ZenvaRelPushService.class), connection, Context.BIND_AUTO_CREATE);
		Log.d(this.getClass().getName(), "initService() bound with " + ret);
	
	}

	@Override
	public void onPause() {
		super.onPause();
		
		try
		{
			// Any exception from unbinding, such as when the connection was never bound, is
			// swallowed so pausing carries on.
			unbindService(connection);
			if(rat.ISDEBUG)
				Log.d(getClass().getName(), "Now unbind the Service.");	
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Receives the system's binding callbacks for the push service bound in initService.
	 */
	class AdditionServiceConnection implements ServiceConnection {
 
		public void onServiceConnected(ComponentName className,IBinder boundService) {
			// Stub.asInterface wraps the raw binder in the IAdditionService interface that is then
			// used through the service field.
			service = IAdditionService.Stub.asInterface(boundService);
			if (ResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "onServiceConnected() connected");
			}
		}
		 
		public void onServiceDisconnected(ComponentName className) {
			service = null;
			if (ResourceTaker.ISDEBUG) {
				Log.d(this.getClass().getName(), "onServiceDisconnected() disconnected");
			}
		}
	}
}
