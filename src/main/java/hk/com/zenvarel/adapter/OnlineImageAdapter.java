/*
 * Backs a gallery with image urls. getView reuses recycled ImageViews and starts a load only when
 * the view's tag differs from the url at that position, so a view already showing its url costs
 * nothing. The ImageLoader decodes images to the screen width.
 */
package hk.com.zenvarel.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** A gallery of images by url, loaded through ImageLoader. */
public class OnlineImageAdapter extends BaseAdapter {
	protected final Activity mActivity;
	protected final ImageLoader imageLoader;
	protected List<String> mImageIds = new ArrayList<String>();

	public OnlineImageAdapter(Activity activity) {
		mActivity = activity;
		imageLoader = new ImageLoader(activity, false);
	}

	public void setmImageIds(List<String> imageIds) {
		mImageIds = imageIds;
	}

	public int getCount() {
		return mImageIds.size();
	}

	public Object getItem(int position) {
		return mImageIds.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mActivity);
		String url = mImageIds.get(position);
		if (!url.equals(imageView.getTag())) {
			// Clears the old picture at once, so a recycled view never shows another position's
			// image while its own image loads.
			imageView.setImageDrawable(null);
			imageView.setTag(url);
			imageLoader.DisplayImage(url, mActivity, imageView);
		}
		return imageView;
	}
}
