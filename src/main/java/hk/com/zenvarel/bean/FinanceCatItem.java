package hk.com.zenvarel.bean;

import hk.com.EldeTec._AbstractDataSet;
import hk.com.Tools.XML._AbstractSubData;

import java.io.Serializable;

public class FinanceCatItem extends _AbstractDataSet implements Serializable {
	
	
	public String strId; 		// The category id
	public String strFormat;
	
	public String strName;
	public String strInfo;
	public String strDesc;
	public String strImage;
	
	
	/**
	 * Constructor
	 * @param catItem An instance that contains the information for the category.
	 */
	public FinanceCatItem(_AbstractSubData catItem) {
		// Each field is the text of the matching child tag. The id is read from "catId", not "id".
		strId = catItem.getTagText("catId"); 
		strFormat = catItem.getTagText("format");
		
		strName = catItem.getTagText("name");
		strInfo = catItem.getTagText("info");
		strDesc = catItem.getTagText("desc");
		strImage = catItem.getTagText("image");
	}
}
