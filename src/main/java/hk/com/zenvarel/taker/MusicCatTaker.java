/*
 * Requests the music category list from Category.aspx, or another type given to the second
 * constructor. It turns each 'item' element inside 'items' into a FinanceCatItem and leaves
 * caching to the base taker, keyed by type and language.
 */
package hk.com.zenvarel.taker;

import hk.com.EldeTec._AbstractHTTPFileCacherTaker;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.XML.QuickReaderJDOM;
import hk.com.Tools.XML._AbstractSubData;
import hk.com.zenvarel.bean.FinanceCatItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.ArrayList;
import java.util.Calendar;

public class MusicCatTaker extends _AbstractHTTPFileCacherTaker<ArrayList<FinanceCatItem>>{

	String strType;
	/**
	 * Holds the language that the cached list belongs to.
	 */
	String strLang;
	
	public MusicCatTaker(ResourceTaker rt, String strCachePath) {
		this(rt,strCachePath, ResourceTaker.HTTPAPIPARAMETER_CATLIST_TYPE_MUSIC);
	}

	public MusicCatTaker(ResourceTaker rt, String strCachePath, String strType) {
		super(rt, strCachePath);
		this.strType = strType;
		strLang = rt.getCurrentLang();
	}

	@Override
	protected String getDataKeyPrefix() {
		// Reads the current language at call time, so a language change selects a different key.
		return "DataKeyPrefix"+ strType+"_"+ rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl() {
		return "http://203.0.113.10/MetroMobileAPI/Metro/Category.aspx" + startParameter("http://203.0.113.10/MetroMobileAPI/Metro/Category.aspx") + "type=" + strType;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, _AbstractResourceTaker.EXPIRE_TIMEOUT);
		// Returns true at once if the language differs. Otherwise it compares the creation time
		// with now shifted forward by EXPIRE_TIMEOUT hours.
		return (strLang.equals(rt.getCurrentLang()))?gcDataCreationTime.before(gcLastModitifyLimited):true;
	}

	@Override
	protected ArrayList<FinanceCatItem> dataProcess(String strData) throws Exception {
		QuickReaderJDOM qrJDom = new QuickReaderJDOM(strData);
		ArrayList<_AbstractSubData> dataList = qrJDom.getItems("items", "item");
		ArrayList<FinanceCatItem> al = new ArrayList<FinanceCatItem>();
		for(_AbstractSubData xData : dataList) al.add(new FinanceCatItem(xData));
		// Set only after parsing succeeds, so isExpired matches this list to its language.
		strLang = rt.getCurrentLang();
		return al;
	}

}
