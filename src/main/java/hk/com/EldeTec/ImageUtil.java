/*
 * Decodes image files into scaled-down Bitmaps and Drawables, shrinking them by a power-of-two
 * sample factor chosen from a target size. openDrawable wraps openBitmap; on OutOfMemoryError it
 * reports to the resource taker and retries once at half the target. getInstance shares one
 * global-mode instance, while the constructor makes private ones.
 */
package hk.com.EldeTec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ImageUtil {

	public static final int MODE_GLOBAL = 0;
	public static final int MODE_PRIVATE = 1;
	
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static ImageUtil _globalIU = null;
	
	_AbstractResourceTaker rat;
	
	private int intMode = MODE_PRIVATE;
	/**
	 * Default target in pixels, used by the open methods that take only a file.
	 */
	private int intTargetWidth = 70;
	private int intTargetHeight = 9999; // Ratio is kept constant

	// Variable
	protected boolean bnDebug = false;

	public ImageUtil(_AbstractResourceTaker rat, int intMode) {
		this.rat = rat;
		this.intMode = intMode;	
	}
	
	public static ImageUtil getInstance(_AbstractResourceTaker rat) {
		// Only the first caller's resource taker is kept; once the instance exists, later
		// arguments are ignored.
		if (_globalIU == null) {
			_globalIU = new ImageUtil(rat, MODE_GLOBAL);
		}
		
		return _globalIU;
	}
	
	public void setTargetWidth(int intWidth) {
		intTargetWidth = intWidth;
	}
	public int getTargetWidth() {
		return intTargetWidth;
	}
	public void setTargetHeight(int intHeight) {
		intTargetHeight = intHeight;
	}
	public int getTargetHeight() {
		return intTargetHeight;
	}


	public Drawable openDrawable(File f) throws FileNotFoundException {
		return openDrawable(f, intTargetWidth, intTargetHeight);
	}

	public Drawable openDrawable(File f, int intTargetWidth, int intTargetHeight) throws FileNotFoundException {
		BitmapDrawable drawable;
		try {
			drawable = new BitmapDrawable(openBitmap(f, intTargetWidth, intTargetHeight));
		} catch (OutOfMemoryError oome) {
			if (bnDebug) Log.d(getClass().getName(), "openDrawable: OutOfMemory on Target: " + intTargetWidth + "x" + intTargetHeight + ", retry half...");
			rat.handleOutOfMemoryError(oome);
			// The retry halves both targets, so 70x9999 becomes 35x4999; an OutOfMemoryError on
			// the retry is not caught and reaches the caller.
			drawable = new BitmapDrawable(openBitmap(f, intTargetWidth / 2, intTargetHeight / 2));
		}
		
		return drawable;
	}

	public Bitmap openBitmap(File f) throws FileNotFoundException {
		return openBitmap(f, intTargetWidth, intTargetHeight);
	}

	public Bitmap openBitmap(File f, int intTargetWidth, int intTargetHeight) throws FileNotFoundException
	{
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass only reads the dimensions into o; any failure is logged, and decoding
		// goes on with whatever o holds.
		o.inJustDecodeBounds = true;
		try (InputStream boundsStream = new FileInputStream(f)) {
			Bitmap bm = BitmapFactory.decodeStream(boundsStream, null, o);
			if (bm!=null) bm.recycle();
		} catch (Exception e) {
			// May not be an image

			if (bnDebug) Log.d(this.getClass().getName(), "openBitmap : error", e );
		}

		//Find the correct scale value. It should be the power of 2.
		final int REQUIRED_WIDTH = intTargetWidth;
		final int REQUIRED_HEIGHT = intTargetWidth;
		int width_tmp=o.outWidth, height_tmp=o.outHeight;
		int scale=1;
		// Halving stops as soon as either half would fall below the required size. Example: a
		// 1000x800 image with target 70 goes to 500x400, 250x200 and 125x100, then stops because
		// 62 < 70, so scale is 8.
		while(true){
			if(width_tmp/2<REQUIRED_WIDTH || height_tmp/2<REQUIRED_HEIGHT) {
				break;
			}
			width_tmp/=2;
			height_tmp/=2;
			scale*=2;
		}

		//Decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize=scale;
		o2.inPurgeable = true; // Some device, Android OS will release the memory is a resource is not used
		// A new stream is opened because the bounds pass already used and closed the first one;
		// decodeStream returns null for content it cannot decode.
		InputStream inputStream = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(inputStream, null, o2);
		} finally {
			try {inputStream.close();} catch (Exception e) {}
		}
	}
}
