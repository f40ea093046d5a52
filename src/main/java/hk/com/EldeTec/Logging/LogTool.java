/*
 * Buffers log entries as one numbered query string in SharedPreferences and uploads them encrypted
 * once the buffer passes 25 entries or 16,384 characters. logItem appends a cat/item/period triple
 * and may start a background thread that runs submitLog. submitLog sends a snapshot of the buffer
 * to strAPI, then removes what it sent and renumbers the rest. The sharePref lock guards buffer
 * reads and writes, and bnSubmitting allows only one upload at a time.
 */
package hk.com.EldeTec.Logging;

import android.content.SharedPreferences;
import android.util.Log;

import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.Net.NetUtil;
import hk.com.Tools.encrypt.AesEcbEncrypt;
import hk.com.Tools.encrypt.ExcryptException;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;

public class LogTool {
	// Controllable variable
	public static final boolean ISDEBUG = false;		// Debug variable
	/**
	 * Both limits are checked with >, so the 26th buffered item, or a string longer than 16384
	 * characters, triggers a send.
	 */
	public static final int BUFFERITEMLIMIT = 25;		// Will transmit once more than 25 items are buffered
	public static final int BUFFERSIZELIMIT = 16*1024;			// Will transmit when more than 16KB
	public static final String PREF_PARAM = "logtool_param";
	public static final String PREF_PARAMINDEX = "logtool_paramindex";
	
	public static final String TAG = "LogTool";
	
	// Internals
	protected final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");	
	protected _AbstractResourceTaker rt = null;
	protected SharedPreferences sharePref = null;
	protected String strAPI = null;
	protected String strAppId = null;
	protected String strEncKey = null;
	protected volatile boolean bnSubmitting = false;
	
	public LogTool(_AbstractResourceTaker rat, SharedPreferences sp, String strAPI, String strAppId, String strEncKey) {
		rt = rat;
		sharePref = sp;
		this.strAPI = strAPI;
		this.strAppId = strAppId;
		this.strEncKey = strEncKey;
	}

	public void logItem(String strCatId, String strItem) {
		logItem(strCatId, strItem, new Date());
	}
	
	public synchronized void logItem(String strCatId, String strItem, Date date) {
		int intParams = 0;
		int intSize = 0; 
		synchronized (sharePref) {
			String strParam = sharePref.getString(PREF_PARAM, "");
			// Entries are numbered from 1; the second one appends
			// "&cat2=...&item2=...&period2=..." with the date in the sdf pattern.
			intParams = sharePref.getInt(PREF_PARAMINDEX, 0) + 1;
			if (intParams > 1) strParam += "&";
			strParam += "cat" + intParams + "=" + URLEncoder.encode(strCatId) + "&" 
					 + "item" + intParams + "=" + URLEncoder.encode(strItem) + "&"
					 + "period" + intParams + "=" + sdf.format(date);
			intSize = strParam.length();
			SharedPreferences.Editor ed = sharePref.edit();
			ed.putString(PREF_PARAM, strParam);
			ed.putInt(PREF_PARAMINDEX, intParams);
			ed.commit();
		}
		
		// The flag is read without the lock, so two threads may start; the locked check in
		// submitLog lets only one of them send.
		if (!bnSubmitting && (intParams > BUFFERITEMLIMIT || intSize > BUFFERSIZELIMIT)) {
			Thread t = new Thread() {
				@Override
				public void run() {	submitLog(); }
			};
			t.start();
		}
	}

	public void submitLog() {
		String strParam;
		int intParams;
		// The lock is held to read and to clear the buffer, not while it is sent, so logItem
		// does not wait for the server.
		synchronized (sharePref) {
			// Checking and setting the flag under the lock makes uploads exclusive; a second
			// caller returns at once.
			if (bnSubmitting) return;
			bnSubmitting = true;
			strParam = sharePref.getString(PREF_PARAM, "");
			intParams = sharePref.getInt(PREF_PARAMINDEX, 0);
		}
		try {
			// Clear the buffered log once it is sent to the server
			if (intParams > 0) {
				AesEcbEncrypt enc = new AesEcbEncrypt();
				enc.setKey(strEncKey.getBytes());
				StringBuffer strUrl = new StringBuffer(strAPI);
				strUrl.append(startParameter(strAPI));
				strUrl.append("appid=" + URLEncoder.encode(strAppId));
				// The plain text is "items=N&", then the snapshot, then the resource taker's
				// common parameters; it is encrypted with the key bytes and URL-encoded into one
				// parameter.
				strUrl.append("&encryptedlog=" + URLEncoder.encode(enc.encrypt("items=" + intParams + "&" + strParam + "&" + rt.getCommonParameter())));
				NetUtil.getResult(strUrl.toString(), 10000);

				synchronized (sharePref) {
					// Items logged while the log was sent stay, numbered from 1 again
					Matcher m = Pattern.compile("(cat|item|period)(\\d+)=").matcher(sharePref.getString(PREF_PARAM, "").substring(strParam.length()));
					StringBuffer strRest = new StringBuffer();
					while (m.find()) m.appendReplacement(strRest, m.group(1) + (Integer.parseInt(m.group(2)) - intParams) + "=");
					m.appendTail(strRest);
					SharedPreferences.Editor ed = sharePref.edit();
					ed.putString(PREF_PARAM, strRest.toString().replaceFirst("^&", ""));
					ed.putInt(PREF_PARAMINDEX, sharePref.getInt(PREF_PARAMINDEX, 0) - intParams);
					ed.commit();
				}
			}
		} catch (IllegalStateException e) {
			// Quiet
		} catch (ClientProtocolException e) {
			// Quiet
		} catch (IOException e) {
			// Quiet
		} catch (ExcryptException e) {
			Log.d(TAG, "submitLog: Error", e);
		} finally { 
			// The flag is cleared in every case so later logItem calls can trigger a new upload;
			// after a failure the buffer stays and is sent again with newer items.
			bnSubmitting = false;
		}
	}
	
	protected String startParameter(String urlBase) {
		return (urlBase.indexOf("?")>0 ? "&" : "?"); 
	}
}
