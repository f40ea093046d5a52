/*
 * Serves an array of drawable ids as one ImageView per position, reusing a recycled ImageView when
 * one is given.
 */
package hk.com.zenvarel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** A gallery of drawable resources. */
public class ImageAdapter extends BaseAdapter {
	private final Context mContext;
	private int[] mImageIds = new int[0];

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public void setmImageIds(int[] imageIds) {
		// The array is kept as given; a list that is already shown takes up the new ids only after
		// notifyDataSetChanged.
		mImageIds = imageIds;
	}

	public int getCount() {
		return mImageIds.length;
	}

	public Object getItem(int position) {
		return mImageIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
		imageView.setImageResource(mImageIds[position]);
		return imageView;
	}
}
