/*
 * Unlike its base, getView ignores convertView and builds a new ImageView on every call, starting
 * a load each time through the ImageLoader's file cache. The width and height, which default to
 * WRAP_CONTENT, apply only to views built after the setters are called.
 */
package hk.com.zenvarel.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import hk.com.zenvarel.adapter.OnlineImageAdapter;

/**
 * A gallery of banner images by url, each sized to setWidth and setHeight; the drawable
 * intPlaceholder (0 for none) shows until an image arrives.
 */
public class GalleryAdapter extends OnlineImageAdapter {
	private final int intPlaceholder;
	private int intWidth = Gallery.LayoutParams.WRAP_CONTENT;
	private int intHeight = Gallery.LayoutParams.WRAP_CONTENT;

	public GalleryAdapter(Activity activity, int intPlaceholder) {
		super(activity);
		this.intPlaceholder = intPlaceholder;
	}

	public void setWidth(int intWidth) {
		this.intWidth = intWidth;
	}

	public void setHeight(int intHeight) {
		this.intHeight = intHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mActivity);
		imageView.setLayoutParams(new Gallery.LayoutParams(intWidth, intHeight));
		// Stretches the image to exactly the set size, without keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (intPlaceholder != 0) imageView.setImageResource(intPlaceholder);
		imageView.setTag(mImageIds.get(position));
		imageLoader.DisplayImage(mImageIds.get(position), mActivity, imageView);
		return imageView;
	}
}
