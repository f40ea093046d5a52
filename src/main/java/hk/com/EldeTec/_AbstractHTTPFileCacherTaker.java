/*
 * Gives each taker a cache-first fetch. getData keys the cache by prefix and url and serves a
 * fresh cache file through dataProcess at once. Otherwise a worker thread downloads the reply and
 * passes the stream through cacheUtil.buildFileCacheIS under the same key. Results and failures
 * reach the callback through a main-looper handler, and currentData keeps the last parsed result.
 */
package hk.com.EldeTec;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import hk.com.Tools.Net.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Base of every taker: fetches getHTTPUrl() off the UI thread, keeps the reply in a file cache
 * under the taker's cache path, parses it with dataProcess and answers on the UI thread.
 */
public abstract class _AbstractHTTPFileCacherTaker<T> {
	/**
	 * Milliseconds, used as both the connect and the read timeout.
	 */
	public static final int HTTP_TIMEOUT = 30000;

	protected _AbstractResourceTaker rt;
	protected CacheUtil cacheUtil;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread getData is
	 * called from.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private T currentData = null;

	public _AbstractHTTPFileCacherTaker(_AbstractResourceTaker rt, String strCachePath) {
		this.rt = rt;
		cacheUtil = new CacheUtil(rt, strCachePath);
	}

	protected abstract String getDataKeyPrefix();

	protected abstract String getHTTPUrl();

	/** Whether data cached at gcDataCreationTime must be fetched again. */
	protected abstract boolean isExpired(Calendar gcDataCreationTime);

	protected abstract T dataProcess(String strData) throws Exception;

	public void freeMemory() {
	}

	public T getCurrentData() {
		return currentData;
	}

	protected String startParameter(String urlBase) {
		return (urlBase.indexOf("?") > 0 ? "&" : "?");
	}

	/**
	 * Answers callBack with fresh cached data at once and returns false; otherwise starts the
	 * request, returns true and answers on the UI thread when it ends.
	 */
	public boolean getData(final BasicCallBack<T> callBack) {
		final String strUrl = getHTTPUrl();
		// the url is in the key too: takers that share a prefix ask for other weeks, channels or currencies
		final String strKey = getDataKeyPrefix() + ":" + strUrl;
		File fleCache = cacheUtil.getFile(strKey);
		if (fleCache != null) {
			Calendar gcCreation = Calendar.getInstance();
			gcCreation.setTimeInMillis(fleCache.lastModified());
			if (!isExpired(gcCreation)) {
				try {
					// If parsing throws, currentData keeps its earlier value and control falls
					// through to the download below.
					currentData = dataProcess(NetUtil.readText(new FileInputStream(fleCache)));
					callBack.recivedData(currentData);
					return false;
				} catch (Exception e) {
					Log.d(getClass().getName(), "Cached data unreadable, fetching " + strUrl, e);
				}
			}
		}

		new Thread() {
			@Override
			public void run() {
				try {
					InputStream is = cacheUtil.buildFileCacheIS(strKey, NetUtil.getResultInputStream(strUrl, HTTP_TIMEOUT, null, null));
					final T data = dataProcess(NetUtil.readText(is));
					handler.post(new Runnable() {
						public void run() {
							// Set on the UI thread before the callback, so getCurrentData called
							// from recivedData already returns the new data.
							currentData = data;
							callBack.recivedData(data);
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						public void run() {
							// Both network errors, such as NetUtil's non-200 IOException, and
							// dataProcess errors end here.
							callBack.onFail(e);
						}
					});
				}
			}
		}.start();
		return true;
	}
}
