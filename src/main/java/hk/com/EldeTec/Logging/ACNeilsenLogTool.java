/*
 * Queues tracking URLs in SharedPreferences and sends them with HTTP GET from a background thread
 * every 30 seconds. addLogItem builds a URL from the base, a random number and the joined name
 * parts, then stores it in the next numbered slot. The thread sends every slot counted at the
 * start of a round, then removes those slots and shifts any items added during the round to the
 * front. Both sides lock the tool instance around the slot count, and destroyThread stops the
 * loop.
 */
package hk.com.EldeTec.Logging;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ACNeilsenLogTool {

	// log url parameter
	final public static String LOG_API = "http://secure-sg.imrworldwide.com/cgi-bin/m?ci=CLIENT_ID_PLACEHOLDER&cg=android&cc=1";
	/**
	 * These fragments are appended by addLogItem: the random number follows RAND_NO, and the name
	 * parts passed in follow EVENT_ID.
	 */
	final public static String RAND_NO = "&rnd=";
	final public static String EVENT_ID = "&si=app_metroapp_2_";
	
	// finance section
	final public static String SECTION_FINANCE = "Finance_";
	
	/**
	 * Name parts passed to addLogItem are joined in order with no separator, so each ends in "_"
	 * to split it from the next: SECTION_FINANCE, FINANCE_SUBCATE_EXPERT and VIEW_INDEX give
	 * "Finance_Expert_Index".
	 */
	final public static String FINANCE_SUBCATE_EXPERT = "Expert_";
	final public static String FINANCE_SUBCATE_AGNESWU = "AgnesWu_";
	final public static String FINANCE_SUBCATE_DAILYREPORT = "DailyReport_";
	final public static String FINANCE_SUBCATE_RESEARCHREPORT = "ResearchReport_";
	final public static String FINANCE_SUBCATE_FAVORITE = "Favorite_";
	final public static String FINANCE_SUBCATE_NEW = "News_";
	final public static String FINANCE_SUBCATE_TOP10 = "top10_"; 
	final public static String FINANCE_SUBCATE_MORNINGCALL = "MorningCall_";
	final public static String FINANCE_SUBCATE_WARRANT = "Warrant_";
	final public static String FINANCE_SUBCATE_FOREX = "Forex_";
	final public static String FINANCE_SUBCATE_CINDEX = "cindex_";
	final public static String FINANCE_SUBCATE_TOP20 = "top20_";
	
	// music section

	final public static String SECTION_MUSIC = "Music_";
	
	final public static String MUSIC_SUBCATE_INTERNATIONAL = "International_";
	final public static String MUSIC_SUBCATE_LOCAL = "Local_";
	final public static String MUSIC_SUBCATE_NEWSONG = "NewsSong_";
	final public static String MUSIC_SUBCATE_PIONEER = "Pioneer_";
	final public static String MUSIC_SUBCATE_GUOYULI = "Guoyuli_";
	
	
	// news section
	
	final public static String SECTION_NEWS = "News_";
	
	final public static String NEWS_SUBCATE_CHINA = "China_";
	final public static String NEWS_SUBCATE_INTERNATIONAL = "International_";
	final public static String NEWS_SUBCATE_LOCAL = "Local_";
	
	// travel section
	
	final public static String SECTION_TRAVEL = "Travel_";
	
	
	// health section
	
	final public static String SECTION_HEALTH = "Health_";
	
	
	// live stream
	final public static String LIVE_STREAM_997 = "997_Live_Audio"; 
	final public static String LIVE_STREAM_104 = "104_Live_Audio";
	
	final public static String LIVE_STREAM_1044 = "1044_Live_Audio";
	final public static String LIVE_STREAM_MMC = "MMC_Live_video";
	final public static String LIVE_STREAM_DYNAMIC = "LiveStream_Live_Video_";

	// others
	final public static String ABOUTUS = "AboutUs";
	
	// view
	final public static String VIEW_INDEX = "Index";
	final public static String VIEW_DETAIL = "Detail_";
	
	
	boolean isRun = true;
	/**
	 * Static, so it refers to the thread of the most recently constructed tool.
	 */
	static Thread logThread;
	
	int timeInterval = 30000;	// the time of thread sleep, unit is millisecond (30 seconds)
	/**
	 * Number of stored slots, kept equal to the PREF_INDEX value under the instance lock.
	 */
	int itemTotal = 0;
	int itemSent = 0;	// the items of the round being sent; items added meanwhile come after them
	
	protected SharedPreferences sharePref = null;
	
	final String PREF_NAME = "ACLogItem";
	final String PREF_INDEX = "ACLogItemIndex";
	
	public ACNeilsenLogTool(SharedPreferences sp){
		
		sharePref = sp;
		itemTotal = sp.getInt(PREF_INDEX, 0);	// items stored before a restart keep their places
		// The thread starts at once in the constructor, so the first round runs before the first
		// sleep.
		logThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				while(isRun){
					sendLogItems();
					removeLogItem();
					sleepThread(timeInterval);
				}
				
			}
			
			
			public void sendLogItems(){
			
				synchronized (ACNeilsenLogTool.this) {
					// The count is read again from preferences, so the round covers every item
					// committed so far.
					itemTotal = sharePref.getInt(PREF_INDEX, 0);
					itemSent = itemTotal;
				}
				Log.i("sendLogItems","log item size : " + itemSent);
				
				// Sending runs outside the lock, so addLogItem can fill slots at itemSent and
				// beyond in the meantime; those wait for the next round.
				for(int i = 0;  i < itemSent ; i++){
					Log.i("sendLogItem","Log send : "  + sharePref.getString(PREF_NAME +  i, null));
					sendLog( sharePref.getString(PREF_NAME +  i, null));
				}
			}
			
			public void removeLogItem(){
				synchronized (ACNeilsenLogTool.this) {
					SharedPreferences.Editor ed = sharePref.edit();
					
					// items added while the round was sent move to the front
					for(int i = itemSent;  i < itemTotal ; i++){
						ed.putString(PREF_NAME +  (i - itemSent), sharePref.getString(PREF_NAME +  i, ""));
					}
					for(int i = itemTotal - itemSent;  i < itemTotal ; i++){
						ed.putString(PREF_NAME +  i, "");
					}
					
					// Sent items are dropped whatever sendLog returned, so a failed send is not
					// repeated.
					itemTotal -= itemSent;
					ed.putInt(PREF_INDEX, itemTotal);
					ed.commit();
				}
			}
			
			
			public boolean sendLog(String apiStr){
				
				// Blank slots left by removeLogItem, and missing keys, are skipped.
				if(apiStr == null  || apiStr.equals("") ){
					return false;
				}
				
				Log.i("sendLog", apiStr);
				
				HttpClient hc= new DefaultHttpClient();
				
				HttpGet get = new HttpGet(apiStr);
				
				try {
					HttpResponse response = hc.execute(get);
					
					if(response.getStatusLine().getStatusCode() == 200){
						Log.i("ACNeilsenLogTool", "Send log success");
					}else{
						Log.i("ACNeilsenLogTool", "Send log fail");
					}
					
					// Any HTTP response counts as sent; only a thrown exception gives false.
					return true;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Each request uses a new client, which is shut down after the send.
					hc.getConnectionManager().shutdown();
				}
				
				
				return false;
			}
		});
		
		// start sending log thread

		logThread.start();
		
	}
	
	private void sleepThread(int millis){
		
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private String getRandNo(){
		// Each number is 10000000 plus 0 to 89999999, so it always has eight digits; the two are
		// joined into a 16-digit string.
		int rand1 = 10000000 + (int)(Math.random()*90000000) ;
		int rand2 = 10000000 + (int)(Math.random()*90000000) ;
		
		return String.valueOf(rand1) + String.valueOf(rand2);
	}
	
	public synchronized void addLogItem(String... apiStr  ){
		
		String tempStr = LOG_API + RAND_NO + getRandNo()  +  EVENT_ID;
		
		for(String s: apiStr ){
			tempStr += s;
		}
		
		Log.i("addLogItem", "add log item : " + tempStr);
		
		
		SharedPreferences.Editor ed = sharePref.edit();
		// PREF_INDEX holds the number of stored items
		ed.putInt(PREF_INDEX,	itemTotal + 1);
		// The new item takes the slot numbered by the old count, so the fourth item goes to key
		// ACLogItem3.
		ed.putString(PREF_NAME + itemTotal,tempStr);
		ed.commit();
		
		itemTotal++;
		
	}
	
	public void destroyThread(){
		// The interrupt wakes the sleep early; the exception is printed, then the loop sees isRun
		// as false and ends.
		isRun = false;
		logThread.interrupt();
	}
}
