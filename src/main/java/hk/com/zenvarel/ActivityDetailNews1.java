/*
 * Builds a screen of five tabs, each hosting its own activity through an Intent, together with a
 * horizontal image gallery and a sliding panel toggled by a button. onCreate sets the layout first
 * and stores the TabHost and gallery in fields, which the gallery and slide helpers then read, so
 * those helpers must run after setContentView. Each tab's indicator is a separate layout chosen by
 * its category number, and each tab's tag is its localized category name.
 */
package hk.com.zenvarel;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TabHost;

import hk.com.zenvarel.adapter.ImageAdapter;
import hk.com.zenvarel.share.ResourceTaker;
import hk.com.zenvarel.slide.anim.SlidingPanel;

public class ActivityDetailNews1 extends TabActivity {

	/**
	 * Guards only the gallery listener logs; the slide button's log calls run regardless of this
	 * flag.
	 */
	private boolean ISDEBUG=true;
	
	//Slide
	private SlidingPanel panel=null;
	private ImageView BtnSlide=null;
	
    //Gallery
	private Gallery GalleryS1;
	
	//Tabs
	private TabHost tabHost;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	
		tabHost = getTabHost();
		GalleryS1 = (Gallery) findViewById(R.id.GalleryS1);
		
		setGallerySize();
		setGalleryContent();
		setSlide();
		
		 /* Create an Intent to launch an Activity for each tab */
		Intent intent1 = new Intent().setClass(this, ActivityTab1.class);
		Intent intent2 = new Intent().setClass(this, ActivityTab2.class);
		Intent intent3 = new Intent().setClass(this, ActivityTab3.class);
		Intent intent4 = new Intent().setClass(this, ActivityTab4.class);
		Intent intent5 = new Intent().setClass(this, ActivityTab5.class);

		/* Initialize a TabSpec for each tab and add it to the TabHost */
		setupTab(getString(R.string.main_cat1),intent1,1);
		setupTab(getString(R.string.main_cat2),intent2,2);
		setupTab(getString(R.string.main_cat3),intent3,3);
		setupTab(getString(R.string.main_cat4),intent4,4);
		setupTab(getString(R.string.main_cat5),intent5,5);
	}


	/**
	 * Tabs appear in call order, so category 1 becomes the first and initially selected tab; the
	 * indicator view comes from createTabView for the given number.
	 */
	private void setupTab(final String tag, final Intent i, int cat) {
		View tabview = createTabView(tabHost.getContext(), cat);
		TabHost.TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(i);
		tabHost.addTab(setContent);
	}

	private static View createTabView(final Context context, int cat) {
		View view = null;
		// Only 1 to 5 map to a layout; any other number leaves view null and returns it as is.
		switch (cat){
			case 1:
				view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_1, null);
				break;
			case 2:
				view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_2, null);
				break;
			case 3:
				view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_3, null);
				break;
			case 4:
				view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_4, null);
				break;			
			case 5:
				view = LayoutInflater.from(context).inflate(R.layout.tabs_bg_5, null);
				break;			
		}
		return view;
	}


	private void showBanner(){	
        WebView wv = (WebView)findViewById(R.id.WebBanner);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/adbanner.html");
		
	}
	
	
	/**
	 * Picks margin and spacing by screen width in pixels, then makes the gallery as wide as the
	 * screen minus the margin, with a height of 40 pixels per 480 of width. For a width of 480,
	 * neither of the first two checks holds, so margin is 120 and spacing 180, giving a width of
	 * 360 and a height of 40.
	 */
	private void setGallerySize(){
		DisplayMetrics display = this.getResources().getDisplayMetrics();
		int intGalleryWidth = display.widthPixels;
		int GMargin=0;
		int GSpacing=0;
		
		if (intGalleryWidth<320){
			GMargin=80;
			GSpacing=80;
		}else if (intGalleryWidth<480){
			GMargin=80;
			GSpacing=120;
		}else if (intGalleryWidth<640){
			GMargin=120;
			GSpacing=180;
		}else{
			GMargin=160;
			GSpacing=240;			
		}	
		
		GalleryS1.getLayoutParams().width = intGalleryWidth-GMargin;
		// Multiplying before dividing matters in integer math: writing 40/480 first would give 0
		// and so a height of 0 for every width.
		GalleryS1.getLayoutParams().height = intGalleryWidth*40/480;

		GalleryS1.setSpacing(GSpacing);
	}
	
	private void setGalleryContent(){
		ImageAdapter imageAdapter_1 = new ImageAdapter(this);
		// The gallery shows the images listed in ResourceTaker.arrSlide_image_1, starting from
		// position 0.
		imageAdapter_1.setmImageIds(ResourceTaker.arrSlide_image_1);

		GalleryS1.setSpacing(0);
		GalleryS1.setAdapter(imageAdapter_1);
		GalleryS1.setSelection(0);
		
		GalleryS1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				if(ISDEBUG) Log.i(getClass().getName(),"Your selected Gallery S1: "+pos);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				if(ISDEBUG) Log.i(getClass().getName(),"Nothing selected.");
			}
		});
		
		GalleryS1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				if(ISDEBUG) Log.i(getClass().getName(),"You clicked Gallery S1: "+position);
			}
		});

	}
	
	
	private void setSlide(){
		
		panel = (SlidingPanel) findViewById(R.id.panel);
		BtnSlide = (ImageView) findViewById(R.id.BtnSlide);
		BtnSlide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(getClass().getName(),"Panel height: "+panel.getHeight());
				Log.i(getClass().getName(),"Buttons height: "+BtnSlide.getHeight());

				// The button's height is read at click time, after layout, and passed to the
				// panel; read during setup it would still be 0.
				panel.toggle(BtnSlide.getHeight());
			}
		});
	}
	
	
	/**
	 * Asks the system for any app that can play the stream URL as video; startActivity throws
	 * ActivityNotFoundException if no installed app handles it.
	 */
	private void setVideo(){
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("rtsp://203.0.113.10:1935/videotest/videotest.stream"), "video/*");
        startActivity(intent);
	}


}
