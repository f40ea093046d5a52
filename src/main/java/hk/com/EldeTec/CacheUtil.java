/*
 * Keeps a file cache of downloaded URLs in a folder on external storage, one file per URL, named
 * from the URL's hash. The constructor fixes and creates the folder and prunes old files. Lookups
 * through getFile or getFileIS return null on a miss, and the buildFileCache methods fetch through
 * NetUtil and write the file. downloadImage joins the two: it reuses a cached file or downloads
 * it, then decodes it with the given ImageUtil. Pruning deletes files by age, moving the cutoff
 * closer to now while the files kept still add up to 2,048,000 bytes or more.
 */
package hk.com.EldeTec;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import hk.com.Tools.Net.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class CacheUtil {
	// Config
	private static final String LOGGERNAME = "CacheUtil"; 	// Logger name for log.d()

	// Internal
	_AbstractResourceTaker rat;
	/**
	 * Timeout in milliseconds, passed to NetUtil for every download.
	 */
	private int HTTP_TIMEOUT = 30000; 						// 30 sec
	/**
	 * Byte limit for pruning: 2048 * 1000 = 2,048,000 bytes; another pass runs while the kept
	 * files add up to this or more.
	 */
	private long MAXFILESIZE = 2048 * 1000;					// 2Mb max cache size
	/**
	 * Oldest cutoff in days: the first pruning pass deletes files older than this, and each later
	 * pass uses one day less, down to one day.
	 */
	private int MAXDAYLEFT = 5;								// Serve for last 5 days cache
	
	// Variable
	protected boolean bnDebug = false;
	protected File fleSDPath;
	protected File fleCachePath;
	
	public CacheUtil(_AbstractResourceTaker rat, String strCachePath) {
		this.rat = rat;
		
		fleSDPath = Environment.getExternalStorageDirectory();
		// A missing leading slash is added, so "cache/img" and "/cache/img" give the same folder
		// under the storage root.
		fleCachePath = new File(fleSDPath.getAbsolutePath() 
				+ (strCachePath.startsWith("/") ? "" : "/") + strCachePath);

		if (bnDebug) Log.d(LOGGERNAME, "fleCachePath: " + fleCachePath.getAbsoluteFile());
		
		if (!fleCachePath.exists()) fleCachePath.mkdirs();
		// Pruning runs once per construction, so old files go only when a CacheUtil is created or
		// clearOutdatedContent is called.
		clearOutdatedContent();
	}
	
	public String url2KeyFile(String strUrl) {
		String strExt = null;
		
		if (strUrl.lastIndexOf(".") > 0 
				&& strUrl.lastIndexOf(".") > strUrl.lastIndexOf("/"))
			strExt = strUrl.substring(strUrl.lastIndexOf(".") + 1);
		
		// The number is String.hashCode of the whole URL and may be negative, as in
		// "cached_-42.tmp".
		String strCacheKeyFile = "cached_" 
				+ strUrl.hashCode() 
				+ (strExt != null ? "." + strExt : "")
				+ ".tmp";
				
		return strCacheKeyFile;
	}
	
	protected File getFileIntl(String strCacheURL) {
		// The folder is recreated if it was removed after construction, so later writes have a
		// parent; the returned File may not exist yet.
		if (!fleCachePath.exists()) {
			fleCachePath.mkdirs();
		}
		

		String strCacheKeyFile = url2KeyFile(strCacheURL);
		File fleTargetFile = new File(
			fleCachePath.getAbsolutePath() 
			+ "/" 
			+ strCacheKeyFile
		);
		
		return fleTargetFile;
	}
	
	public File getFile(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);

		// A directory at the key path also counts as a miss.
		if (fleTargetFile.exists() && fleTargetFile.isFile()) {
			return fleTargetFile;
		} else 
			return null;
	}
	protected File getFileQuiet(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);

		if (fleTargetFile.exists() && fleTargetFile.isFile()) {
			return fleTargetFile;
		} else 
			return null;
	}

	public InputStream getFileIS(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);

		try {
			if (fleTargetFile.exists() && fleTargetFile.isFile()) {
				return new FileInputStream(fleTargetFile);
			} else
				return null;
		} catch (FileNotFoundException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			return null;
		}
	}
	
	protected InputStream getFileISQuiet(String strCacheURL) {
		File fleTargetFile = getFileIntl(strCacheURL);

		try {
			if (fleTargetFile.exists() && fleTargetFile.isFile()) {
				return new FileInputStream(fleTargetFile);
			} else
				return null;
		} catch (FileNotFoundException e) {
			if (bnDebug) Log.d(LOGGERNAME, "FileNotFoundException!!!", e);
			return null;
		}
	}

	public InputStream buildFileCacheIS(String strCacheURL, InputStream inputStream) throws IOException {
		File fleTargetFile = getFileIntl(strCacheURL);
		try {
			// An existing cache file is dropped and the given stream is handed back uncached
			if (fleTargetFile.exists() && fleTargetFile.delete()) {
				fleTargetFile.deleteOnExit();
				return inputStream;
			}

			// Reached on a miss, or when an existing file could not be deleted; in that case
			// FileOutputStream overwrites it.
			OutputStream os = new FileOutputStream(fleTargetFile);
			try {
				NetUtil.copyStreams(inputStream, os);
				// The caller's stream is closed here once copied; the caller owns the returned
				// stream over the cached file instead.
				try {inputStream.close(); } catch (Exception e) {} 
			} finally {
				try {os.close(); } catch (Exception e) {} 
			}
			
			// The result is read back from disk, so this returns null if the file is not there
			// after the copy.
			return getFileISQuiet(strCacheURL);
		} catch (IOException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			throw e;
		}
	}
	
	public InputStream buildFileCacheIS(String strCacheURL) throws IOException {
		File fleTargetFile = getFileIntl(strCacheURL);
		
		try {
			// An existing cache file is dropped and the content is streamed directly
			if (fleTargetFile.exists() && fleTargetFile.delete()) {
				fleTargetFile.deleteOnExit();
				// The fresh stream goes straight to the caller and nothing is written this time;
				// because the file was deleted, the next call with the same URL downloads into the
				// cache.
				InputStream inputStream = NetUtil.getResultInputStream(strCacheURL, HTTP_TIMEOUT, null, null);
				return inputStream;
			}

			NetUtil.downloadFile(strCacheURL, fleTargetFile, HTTP_TIMEOUT);
			return getFileISQuiet(strCacheURL);
		} catch (IOException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			throw e;
		}
	}

	public File buildFileCache(String strCacheURL) throws IOException {
		File fleTargetFile = getFileIntl(strCacheURL);
		try {
			// Unlike the stream variants, this method always downloads and replaces any existing
			// file.
			if (fleTargetFile.exists() && fleTargetFile.delete()) 
				fleTargetFile.deleteOnExit();
			NetUtil.downloadFile(strCacheURL, fleTargetFile, HTTP_TIMEOUT);
			
			return fleTargetFile;
		} catch (IOException e) {
			if (bnDebug) Log.d(LOGGERNAME, "Unexpcected exception!!!", e);
			throw e;
		}
	}

	public Drawable downloadImage(String strUrl, ImageUtil imageUtil) throws IllegalStateException, IOException {
		File fleTargetFile = getFile(strUrl);
		
		// Only a miss triggers a download; an existing file is used as it is, whatever its age.
		if (fleTargetFile==null) {
			fleTargetFile = buildFileCache(strUrl);
		}
	
		return imageUtil.openDrawable(fleTargetFile);
	}
	

	// Route to clear files on checkpoints
	public void clearOutdatedContent() {
		Calendar dtOutdate = Calendar.getInstance();
		long intTotalFileSize = 0;
		int intDayLeft = MAXDAYLEFT;
		File[] fleTmpFiles = fleCachePath.listFiles();
		// An empty or unreadable folder skips pruning, which leaves the total at 0 for the log
		// line.
		if (fleTmpFiles!=null && fleTmpFiles.length>0) {
			// Example: with 3 MB of files all about two and a half days old, the 5, 4 and 3 day
			// passes delete nothing and the total stays over the limit. The 2 day pass then
			// deletes them all, and the loop stops at a total of 0. The loop ends either under the
			// limit or after the 1 day pass, so files newer than a day are never deleted.
			for (intTotalFileSize = MAXFILESIZE; intTotalFileSize >= MAXFILESIZE && intDayLeft > 0; intDayLeft--) {	
				intTotalFileSize = 0;
				// Each pass moves the cutoff one day closer to now
				dtOutdate = Calendar.getInstance();
				dtOutdate.add(Calendar.DATE, -1 * intDayLeft);
				// The list is read again on each pass, so files deleted in the previous pass are
				// not counted.
				fleTmpFiles = fleCachePath.listFiles();
				for (int i = 0; i<fleTmpFiles.length; i++) {
					File fleTmpFile = fleTmpFiles[i];
					if (fleTmpFile.lastModified() < dtOutdate.getTime().getTime()) {
						try {
							if (bnDebug) Log.d(LOGGERNAME,"Removing file: " + fleTmpFile.getName());
							fleTmpFile.delete();
						} catch (Exception e) {
							//Safe
						}
					} else
						intTotalFileSize += fleTmpFile.length();
				}
				
				if (intTotalFileSize >= MAXFILESIZE && bnDebug) Log.d(LOGGERNAME, "Still over file size (" + intTotalFileSize + ") limit, try to remove more");
			}
		}

		// Integer division reports whole megabytes, so any total under 1 MB shows as 0.
		if (bnDebug) Log.d(LOGGERNAME, "File size using: " + (intTotalFileSize / 1024 / 1024)  + "MB for " + (fleCachePath.listFiles() != null ? fleCachePath.listFiles().length : 0) + " files");
	}

}
