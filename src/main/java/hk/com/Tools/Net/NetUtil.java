/*
 * Wraps HttpURLConnection for GET and POST. Every address passes through resolve first, and
 * getResultInputStream returns the body only for a 200 answer. readText, getResult and
 * downloadFile drain that body with copyStreams. A caller of getResultInputStream owns the stream
 * and must close it; readText and downloadFile close it themselves.
 */
package hk.com.Tools.Net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests. The system property SERVER_PROPERTY (such as "http://127.0.0.1:8080"),
 * when set, sends every request to that server with the same path and query; unset, the
 * addresses stay as given.
 */
public class NetUtil {
	public static final String SERVER_PROPERTY = "hk.com.Tools.Net.server";

	/**
	 * Sent as the User-Agent of every later request, since it is a shared static.
	 */
	public static String defaultUseragent = "Android";

	/** The address a request goes to, after the setting. */
	public static String resolve(String strUrl) {
		String strServer = System.getProperty(SERVER_PROPERTY);
		if (strServer == null || strServer.length() == 0) return strUrl;
		int intPath = strUrl.indexOf('/', strUrl.indexOf("://") + 3);
		return strServer.replaceAll("/+$", "") + (intPath < 0 ? "/" : strUrl.substring(intPath));
	}

	/**
	 * The reply's body; an answer other than 200 throws an IOException. strPostData, when given,
	 * is sent as a POST body of type strContentType.
	 */
	public static InputStream getResultInputStream(String strUrl, int intTimeout, String strPostData, String strContentType) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(resolve(strUrl)).openConnection();
		conn.setConnectTimeout(intTimeout);
		conn.setReadTimeout(intTimeout);
		conn.setRequestProperty("User-Agent", defaultUseragent);
		if (strPostData != null) {
			conn.setDoOutput(true);
			if (strContentType != null) conn.setRequestProperty("Content-Type", strContentType);
			OutputStream os = conn.getOutputStream();
			// The body is written and closed before getResponseCode reads the answer.
			try { os.write(strPostData.getBytes("UTF-8")); } finally { os.close(); }
		}
		int intCode = conn.getResponseCode();
		if (intCode != HttpURLConnection.HTTP_OK) {
			// Disconnects here because the caller gets no stream to close on this path.
			conn.disconnect();
			throw new IOException("HTTP " + intCode + " from " + strUrl);
		}
		return conn.getInputStream();
	}

	public static String getResult(String strUrl, int intTimeout) throws IOException {
		return readText(getResultInputStream(strUrl, intTimeout, null, null));
	}

	/** The whole stream as UTF-8 text; the stream is closed. */
	public static String readText(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copyStreams(is, bos);
			// Decodes only after the whole body is buffered, so a multi-byte character that is
			// split across reads stays intact.
			return bos.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/** Writes the reply into file; a failed download leaves no file behind. */
	public static void downloadFile(String strUrl, File file, int intTimeout) throws IOException {
		InputStream is = getResultInputStream(strUrl, intTimeout, null, null);
		OutputStream os = new FileOutputStream(file);
		try {
			copyStreams(is, os);
		} catch (IOException e) {
			// Only a copy failure reaches here; a failed request throws before the file is
			// created.
			file.delete();
			throw e;
		} finally {
			os.close();
			is.close();
		}
	}

	public static void copyStreams(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 only at the end of the stream.
		for (int intRead; (intRead = is.read(buffer)) != -1;) {
			os.write(buffer, 0, intRead);
		}
	}
}
