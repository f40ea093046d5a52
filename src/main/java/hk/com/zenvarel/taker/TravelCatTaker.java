package hk.com.zenvarel.taker;

import hk.com.EldeTec._AbstractHTTPFileCacherTaker;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.XML.QuickReaderJDOM;
import hk.com.Tools.XML._AbstractSubData;
import hk.com.zenvarel.bean.FinanceCatItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.ArrayList;
import java.util.Calendar;

public class TravelCatTaker extends
		_AbstractHTTPFileCacherTaker<ArrayList<FinanceCatItem>> {
	String strType;
	String strLang;

	public TravelCatTaker(ResourceTaker rt, String strUpdatePath) {
		this(rt, strUpdatePath, ResourceTaker.HTTPAPIPARAMETER_CATLIST_TYPE_TRAVEL);
	}

	public TravelCatTaker(ResourceTaker rt, String strUpdatePath,
			String strType) {
		super(rt, strUpdatePath);
		this.strType = strType;
		strLang = rt.getCurrentLang();
	}

	@Override
	protected String getDataKeyPrefix() {
		return "DataKeyPrefix" + strType + "_" + rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl() {
		return "http://203.0.113.10/MobileAPI/Main/Category.aspx"
				+ startParameter("http://203.0.113.10/MobileAPI/Main/Category.aspx") + "type=" + strType;
	}

	@Override
	protected boolean isExpired(Calendar gcCacheCreation) {
		Calendar gcLastModitifyLimited = Calendar.getInstance();

		gcLastModitifyLimited
				.add(Calendar.HOUR, _AbstractResourceTaker.EXPIRE_TIMEOUT); // expiry limit

		if (strLang.equals(rt.getCurrentLang())) {
			return gcCacheCreation.before(gcLastModitifyLimited);
		} else {
			return true;
		}
	}

	@Override
	protected ArrayList<FinanceCatItem> dataProcess(String strData)
			throws Exception {
		QuickReaderJDOM r = new QuickReaderJDOM(strData);
		ArrayList<_AbstractSubData> dataList = r.getItems("items", "item");
		ArrayList<FinanceCatItem> al = new ArrayList<FinanceCatItem>();
		for (_AbstractSubData xData : dataList) {
			al.add(new FinanceCatItem(xData));
		}
		strLang = rt.getCurrentLang();
		return al;
	}
}
