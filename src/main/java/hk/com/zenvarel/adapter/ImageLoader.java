/*
 * Each DisplayImage call starts its own thread. That thread finds or downloads the url's file in
 * the cache directory, decodes it with ImageUtil and posts the bitmap through the activity. The
 * tag check runs on the UI thread because a recycled view may have moved on to another url while
 * loading. Failures are only logged, and the view stays as it was.
 */
package hk.com.zenvarel.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import hk.com.EldeTec.ImageUtil;
import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.share.ResourceTaker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads images by url off the UI thread into the image cache ZenvaRel/mrthumb (which Clean
 * empties) and shows each in its ImageView while the view's tag is still that url. Thumbnails
 * are decoded down to ImageUtil's small target width, other images to the screen width.
 */
public class ImageLoader {
	private final File fleCacheDir = new File(Environment.getExternalStorageDirectory(), "ZenvaRel/mrthumb");
	private final ImageUtil imageUtil;

	public ImageLoader(Context context, boolean bnThumbnail) {
		imageUtil = new ImageUtil(ResourceTaker.getInstance(context), ImageUtil.MODE_PRIVATE);
		if (!bnThumbnail) imageUtil.setTargetWidth(context.getResources().getDisplayMetrics().widthPixels);
	}

	public void DisplayImage(final String url, final Activity activity, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = imageUtil.openBitmap(getFile(url));
					activity.runOnUiThread(new Runnable() {
						public void run() {
							if (bitmap != null && url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.d(getClass().getName(), "No image from " + url, e);
				}
			}
		}.start();
	}

	private File getFile(String url) throws Exception {
		fleCacheDir.mkdirs();
		// The name is the url's String.hashCode in decimal, possibly with a minus sign, so a url
		// maps to the same file on every run.
		File file = new File(fleCacheDir, String.valueOf(url.hashCode()));
		if (!file.exists()) {
			// downloaded beside it and renamed when whole, so another thread never reads half a file
			InputStream is = NetUtil.getResultInputStream(url, 30000, null, null);
			File part = File.createTempFile("part", null, fleCacheDir);
			OutputStream os = new FileOutputStream(part);
			try {
				Utils.CopyStream(is, os);
			} catch (Exception e) {
				part.delete(); // a download cut short is not kept
				throw e;
			} finally {
				os.close();
				is.close();
			}
			// Two threads may both download a missing url; each writes its own temporary file
			// before renaming it.
			part.renameTo(file);
		}
		return file;
	}
}
