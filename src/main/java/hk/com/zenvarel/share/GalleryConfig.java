/*
 * View helpers bound to one Activity. The reset methods clear an old image or background before
 * loading a new resource, or set a view's text and text style from resource ids.
 * resizeImageView480 scales a view to the screen by comparing a drawable's width with the width of
 * the bkg_480 reference drawable. Measured drawable sizes are cached per resource id, so later
 * resizes can skip loading the drawable.
 */
package hk.com.zenvarel.share;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.zenvarel.R;

import java.util.Map;
import java.util.WeakHashMap;

public class GalleryConfig{
	/**
	 * Width of bkg_480 in pixels. It stays -1 until the first resize measures it.
	 */
	int intResizeBaseWidth480 = -1;
	/**
	 * Weak keys let the collector drop an entry. A size that has gone missing is measured again.
	 */
	Map<Integer,Integer> mpResizeWidth = new WeakHashMap<Integer,Integer>();
	Map<Integer,Integer> mpResizeHeight = new WeakHashMap<Integer,Integer>();
	private Activity activity;
	
	public GalleryConfig(Activity activity){
		this.activity = activity;
	}

	public void resetImageResource(View view, int rscid){
		((ImageView) view).setImageDrawable(null);
		((ImageView) view).setImageResource(rscid);
	}
	
	public void resetBackgroundResource(int view, int rscid){
		activity.findViewById(view).setBackgroundDrawable(null);
		activity.findViewById(view).setBackgroundResource(rscid);
	}
	
	public void resetTextResource(int view, int txtId){
		String strTxt = activity.getResources().getString(txtId);
		((TextView) activity.findViewById(view)).setText(strTxt);
	}
	
	public void resetTextStyle(int view, int rscid){
		((TextView) activity.findViewById(view)).setTextAppearance(activity, rscid);
	}

	public void resizeImageView480(View v, int intResource){
		boolean needGC = false;
		DisplayMetrics display = activity.getResources().getDisplayMetrics();
		if (intResizeBaseWidth480 <0 ){
			Drawable baseDr = activity.getResources().getDrawable(R.drawable.bkg_480);
			intResizeBaseWidth480 = baseDr.getMinimumWidth();
			baseDr.setCallback(null);
			needGC = true;
		}
		
		int intImageWidth = -1;
		int intImageHeight = -1;
		if (mpResizeWidth.get(intResource) != null) intImageWidth = mpResizeWidth.get(intResource);
		if (mpResizeHeight.get(intResource) != null) intImageHeight = mpResizeHeight.get(intResource);
		if (intImageWidth < 0 || intImageHeight < 0){
			Drawable dr = activity.getResources().getDrawable(intResource);
			intImageWidth = dr.getMinimumWidth();
			intImageHeight = dr.getMinimumHeight();
			mpResizeWidth.put(intResource,intImageWidth);
			mpResizeHeight.put(intResource,intImageHeight);
			dr.setCallback(null);
			needGC = true;
		}
		
		// Example: screen width 720, base width 480 and a 240x120 image give a width of
		// 720*240/480 = 360 and a height of 360*120/240 = 180. Integer division truncates the
		// results.
		int intWidth = (display.widthPixels* intImageWidth) / intResizeBaseWidth480;
		v.getLayoutParams().width = intWidth;
		v.getLayoutParams().height = (intWidth * intImageHeight)/intImageWidth;
		
		// A collection is requested only when this call loaded a drawable.
		if (needGC) System.gc();
	}
}
