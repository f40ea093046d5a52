/*
 * Holds one news entry of a finance sub-category, copied as text from a parsed XML node; the
 * constructor fills every field and the class has no other behavior.
 */
package hk.com.zenvarel.bean;

import hk.com.EldeTec._AbstractDataSet;
import hk.com.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;

public class FinanceSubCatItem extends _AbstractDataSet implements Serializable {
	
	
	
	public String strCat;
	public String strNewsId;
	public String strDate;
	public String strTitle;
	public String strDesc;
	public String strContent;
	public String strAddon;
	public ArrayList<String> alImage = new ArrayList<String>();
	
	

	
	
	/**
	 * Constructor
	 * @param subcatItem An instance that contains the information for the news.
	 */
	public FinanceSubCatItem(_AbstractSubData subcatItem) {
		strCat = subcatItem.getTagText("cat");
		strNewsId = subcatItem.getTagText("newsId");
		strDate = subcatItem.getTagText("date");
		strTitle = subcatItem.getTagText("title");
		strDesc = subcatItem.getTagText("desc");
		strContent = subcatItem.getTagText("content");
		strAddon = subcatItem.getTagText("addon");
		
		// This replaces the list created at the field's declaration; alImage holds the texts of
		// the <image> elements inside <images>.
		alImage = subcatItem.getTagsTextList("images", "image");
	}
}
