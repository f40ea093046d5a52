/*
 * Fetches a subcategory list from a path given by strType, which defaults to the finance warrant
 * one. It parses each 'item' under 'items' into a FinanceSubCatItem and caches the list per
 * language through the base taker.
 */
package hk.com.zenvarel.taker;

import hk.com.EldeTec._AbstractHTTPFileCacherTaker;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.XML.QuickReaderJDOM;
import hk.com.Tools.XML._AbstractSubData;
import hk.com.zenvarel.bean.FinanceSubCatItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.ArrayList;
import java.util.Calendar;

public class FinanceSubCatTaker extends _AbstractHTTPFileCacherTaker<ArrayList<FinanceSubCatItem>>{

	String strType;
	String strLang;
	
	public FinanceSubCatTaker(ResourceTaker rt, String strCachePath) {
		this(rt, strCachePath, ResourceTaker.HTTPAPIPARAMETER_SUBCATLIST_FINANCE_WARRANT);
	}

	public FinanceSubCatTaker(ResourceTaker rt, String strCachePath, String strType) {
		super(rt, strCachePath);
		this.strType = strType;
		strLang = rt.getCurrentLang();
	}

	@Override
	protected String getDataKeyPrefix() {
		// strType is not part of the key, so two instances with different types and the same
		// language share one key.
		return "DataKeyPrefixFinanceSubCatTaker"+ "_" + rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl() {
		// strType is appended as a path after the API root, not sent as a query parameter.
		return "http://203.0.113.10/MetroMobileAPI/" + strType;
	}

	@Override
	protected boolean isExpired(Calendar gcDataCreationTime) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();
		gcLastModitifyLimited.add(Calendar.HOUR, _AbstractResourceTaker.EXPIRE_TIMEOUT);
		// A language switch always reports the data as expired.
		return (strLang.equals(rt.getCurrentLang()))?gcDataCreationTime.before(gcLastModitifyLimited):true;
	}

	@Override
	protected ArrayList<FinanceSubCatItem> dataProcess(String strData) throws Exception {
		QuickReaderJDOM qrJDom = new QuickReaderJDOM(strData);
		ArrayList<_AbstractSubData> dataList = qrJDom.getItems("items", "item");
		ArrayList<FinanceSubCatItem> al = new ArrayList<FinanceSubCatItem>();
		for(_AbstractSubData xData : dataList) al.add(new FinanceSubCatItem(xData));
		// Stores the language that the fresh list was built for.
		strLang = rt.getCurrentLang();
		return al;
	}

}
