/*
 * Holds the application-wide settings and device facts for requests. The constructor keeps the
 * application context, opens the private "setting" preferences, sets the default language and
 * builds the user agent from name, version, release and model. getCommonParameter turns these into
 * the query that requests carry. Subclasses supply the name, the version and the languages.
 */
package hk.com.EldeTec;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Arrays;

/**
 * Base of the application's resource taker: the one instance (_self), its settings, the current
 * language and the device facts that every request carries.
 */
public abstract class _AbstractResourceTaker {
	public static boolean ISDEBUG = false;
	/**
	 * Hours added to now to give the oldest creation time a cached feed may have. At 0 every
	 * cached feed counts as expired, so each getData (the 30-second HSI refresh, a forced request)
	 * fetches again.
	 */
	public static final int EXPIRE_TIMEOUT = 0;

	protected static _AbstractResourceTaker _self = null;

	protected Context ctx;
	protected SharedPreferences setting;
	protected String strUserAgent;
	private String strCurrentLang;

	protected _AbstractResourceTaker(Context ctx) {
		// Keeps the application context when there is one, so the taker holds no Activity after
		// that screen closes.
		this.ctx = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		setting = this.ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// The abstract getDefaultLanguage runs from this constructor, so a subclass's override
		// runs before that subclass's own fields are set.
		strCurrentLang = getDefaultLanguage();
		strUserAgent = getApplicationName() + "/" + getApplicationVersion() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}

	public abstract String getApplicationName();

	public abstract String getApplicationVersion();

	public abstract String[] getSupportedLanguage();

	public abstract String getDefaultLanguage();

	public String getCurrentLang() {
		return strCurrentLang;
	}

	/** A language outside getSupportedLanguage falls back to the default one. */
	public void setCurrentLang(String strLang) {
		// With supported {"en", "zh"}, for example, "fr" or null stores the default language.
		strCurrentLang = Arrays.asList(getSupportedLanguage()).contains(strLang) ? strLang : getDefaultLanguage();
	}

	public Resources getResources() {
		return ctx.getResources();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public String getDeviceId() {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** The query parameters that every request to the station's services carries. */
	public String getCommonParameter() {
		// Text values are URL-encoded; the screen width is digits and needs no encoding.
		return "lang=" + URLEncoder.encode(getCurrentLang())
				+ "&app=" + URLEncoder.encode(getApplicationName())
				+ "&appver=" + URLEncoder.encode(getApplicationVersion())
				+ "&os=android&osver=" + URLEncoder.encode(Build.VERSION.RELEASE)
				+ "&sw=" + getScreenWidth();
	}

	public void handleOutOfMemoryError(OutOfMemoryError oome) {
		Log.w(getClass().getName(), "Out of memory, collecting garbage", oome);
		// Only logs and requests a collection, and the caller carries on afterwards.
		System.gc();
	}
}
