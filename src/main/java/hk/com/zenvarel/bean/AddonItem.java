package hk.com.zenvarel.bean;

import hk.com.EldeTec._AbstractDataSet;
import hk.com.Tools.XML._AbstractSubData;

import java.io.Serializable;

public class AddonItem extends _AbstractDataSet implements Serializable {
	
	public String strType;
	public String strSource;
	public String strCaption;
	public String strUrl;

	
	
	/**
	 * Constructor
	 * @param promotionItem An instance that contains the information for the Promotion.
	 */
	public AddonItem(_AbstractSubData promotionItem) {
		// The type, source and caption come from attributes of the element itself. The URL comes
		// from the text of its "addon" child.
		strType = promotionItem.getAttribute("type");
		strSource = promotionItem.getAttribute("source");
		strCaption= promotionItem.getAttribute("caption");
		strUrl = promotionItem.getTagText("addon");
	}
}
