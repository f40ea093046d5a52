/*
 * A configurable cached HTTP taker. The caller supplies the URL through setHTTPUrl, and the
 * downloaded XML is split into 'item' elements under 'items'. Each element becomes a CommonItem
 * built with the given tag names and types. Cached data is keyed by the prefix and the current
 * language, and it counts as expired once the language has changed since the last parse.
 */
package hk.com.zenvarel.taker;

import android.util.Log;

import hk.com.EldeTec._AbstractHTTPFileCacherTaker;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.XML.QuickReaderJDOM;
import hk.com.Tools.XML._AbstractSubData;
import hk.com.zenvarel.bean.CommonItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class CommonTaker extends _AbstractHTTPFileCacherTaker<ArrayList<CommonItem>>{

	String url;
	ArrayList<String> tagName = new ArrayList<String>();
	ArrayList<Integer> tagType= new ArrayList<Integer>();
	/**
	 * This is on by default, so every URL request is logged.
	 */
	boolean ISDEBUG = true;
	/**
	 * The language at construction, refreshed after each successful parse.
	 */
	String strLang; 
	String strType;
	
	public CommonTaker(ResourceTaker rt, String strCachePath, ArrayList<String> tagName, ArrayList<Integer> tagType, String prefix) {
		super(rt, strCachePath);
		strLang = rt.getCurrentLang();
		this.tagName = tagName;
		this.tagType = tagType;
		strType = prefix;
	}
	
	@Override
	public void freeMemory() {
		if (getCurrentData() != null){
			ArrayList<CommonItem> lt= getCurrentData();
			Iterator<CommonItem> i = lt.iterator();
			while(i.hasNext())i.next().freeMemory();
		}
	}

	@Override
	protected String getDataKeyPrefix() {
		// Example: prefix news and language en give DataKeyPrefixnews_en.
		return "DataKeyPrefix"+ strType+"_"+ rt.getCurrentLang();
	}
	
	public void setHTTPUrl(String url){
		this.url = url;
	}
	
	@Override
	protected String getHTTPUrl() {
		if (ISDEBUG) Log.i(this.getClass().getName(), "CommonTaker URL: "+ url);
		return url;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, _AbstractResourceTaker.EXPIRE_TIMEOUT);
		// A language mismatch forces true. Otherwise the creation time is compared with now moved
		// forward by EXPIRE_TIMEOUT hours.
		return (strLang.equals(rt.getCurrentLang()))?gcDataCreationTime.before(gcLastModitifyLimited):true;
	}

	@Override
	protected ArrayList<CommonItem> dataProcess(String strData) throws Exception {
		QuickReaderJDOM qrJDom = new QuickReaderJDOM(strData);
		ArrayList<_AbstractSubData> dataList = qrJDom.getItems("items", "item");
		ArrayList<CommonItem> al = new ArrayList<CommonItem>();
		for(_AbstractSubData xData : dataList) al.add(new CommonItem(xData, tagName ,tagType));
		strLang = rt.getCurrentLang();
		return al;
	}

}
