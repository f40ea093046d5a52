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
	 * @param addonItem An instance that contains the information for the add-on.
	 */
	public AddonItem(_AbstractSubData addonItem) {
		// The type, source and caption come from attributes of the element itself. The URL comes
		// from the text of its "addon" child.
		strType = addonItem.getAttribute("type");
		strSource = addonItem.getAttribute("source");
		strCaption= addonItem.getAttribute("caption");
		strUrl = addonItem.getTagText("addon");
	}
}
