package hk.com.zenvarel.taker;

import hk.com.EldeTec._AbstractHTTPFileCacherTaker;
import hk.com.EldeTec._AbstractResourceTaker;
import hk.com.Tools.XML.QuickReaderJDOM;
import hk.com.Tools.XML._AbstractSubData;
import hk.com.zenvarel.bean.NewsItem;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.ArrayList;
import java.util.Calendar;

public class NewsTaker extends
		_AbstractHTTPFileCacherTaker<ArrayList<NewsItem>> {

	String strType;
	String strLang;

	public NewsTaker(ResourceTaker rt, String strType) {
		super(rt, ResourceTaker.DATACACHEPATH);
		this.strType = strType;
		strLang = rt.getCurrentLang();
	}

	@Override
	public void freeMemory() {
		if (getCurrentData() != null) {
			ArrayList<NewsItem> lt = getCurrentData();
			for (NewsItem xItem : lt) {
				xItem.freeMemory();
			}
		}
	}

	@Override
	protected String getDataKeyPrefix() {
		return "DataKeyPrefix" + strType + "_" + rt.getCurrentLang();
	}

	@Override
	protected String getHTTPUrl() {
		return "http://203.0.113.10/MobileAPI/104/"
				+ strType + ".aspx";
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
	protected ArrayList<NewsItem> dataProcess(String strData)
			throws Exception {
		QuickReaderJDOM r = new QuickReaderJDOM(strData);
		ArrayList<_AbstractSubData> dataList = r.getItems("items", "item");
		ArrayList<NewsItem> al = new ArrayList<NewsItem>();
		for (_AbstractSubData xData : dataList) {
			al.add(new NewsItem(xData));
		}
		strLang = this.rt.getCurrentLang();
		return al;
	}
}
