/*
 * Full-screen image viewer that shows the string passed in the launching Intent under "DETAIL" in
 * a scalable image view. onCreate shows a cancellable loading dialog and reads the extra on a
 * worker thread. It then sends an empty message to the handler, which builds the view and
 * dismisses the dialog on the handler's thread. A separate method renders an HTML banner into a
 * WebView.
 */
package hk.com.zenvarel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;

import hk.com.EldeTec.Widget.ScalableImageView.TouchImageView;
import hk.com.zenvarel.adapter.ImageLoader;
import hk.com.zenvarel.share.ResourceTaker;

public class DetailImage extends _AbstractActivity{
	private String strDetail;
	
	/**
	 * Created on the thread that runs onCreate, so handleMessage, and with it all view work, runs
	 * there rather than on the worker thread; the message contents are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			buildLayout();
			_self.dismissLoading();
		};
   	};	
   	
   	private ImageLoader imageLoader;
	
   	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.detailimage);
        imageLoader = new ImageLoader(_self.getApplicationContext(), false);  
        
        showLoading(_self.getResources().getString(R.string.loading_win_title),
        			getResources().getString(R.string.loading_msg_downloadserver), 
        			new DialogInterface.OnCancelListener() {
        	
        	@Override
        	public void onCancel(DialogInterface dialog) {
        		_self.dismissLoading();
        		finish();
        	}
        });
        
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				initData();
				// Sent only after initData returns, so buildLayout sees strDetail already set.
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
   	
   	private void initData()
	{
   		// Load data from bundle
   		strDetail = getIntent().getExtras().getString("DETAIL");	
	}
   	
   	private void buildLayout()
   	{
   		ImageView ImgDetail = (ImageView) findViewById(R.id.ImgDetail);
		((TouchImageView) ImgDetail).setDefaultScaleType(TouchImageView.DEFAULTSCALETYPE_FITWIDTHTOP);
		ImgDetail.setTag(strDetail);
		imageLoader.DisplayImage(strDetail, _self, ImgDetail);
   	}   	
   	
   	private void showBanner(){  		
		WebView wv = (WebView)findViewById(R.id.WebBanner);
        wv.getSettings().setJavaScriptEnabled(true);			        
        String strBanner = "<html><head>";
        // The viewport is pinned to the device screen width, with zoom locked at 1.0.
        strBanner += "<meta name=\"viewport\" content=\"width=" + rat.getScreenWidth() + "; initial-scale=1.0; maximum-scale=1.0;minimum-scale=1.0\">";
        strBanner += "</head><body>";
        strBanner += "<a href=\"http://ad.hot-mob.com/hmapi/api/adl.do?k=YOUR_BANNER_KEY&s=" + rat.getDeviceId() + "\">";
        // The device id, the screen width and a random number from rat are appended as query
        // parameters to the image request.
        strBanner += "<img src=\"http://ad.hot-mob.com/hmapi/api/adi.do?k=YOUR_BANNER_KEY&s=" + rat.getDeviceId() + "&w=" + rat.getScreenWidth() + "&rnd=" + rat.getRandNo() +"\" border=\"0\" />";
        strBanner += "</a>";
        strBanner += "</body></html>";
        
        wv.loadData(strBanner, "text/html", "utf-8");
        if (ResourceTaker.ISDEBUG)
			Log.i(this.getClass().getName(), "Banner link: " + strBanner);
	}	
}
