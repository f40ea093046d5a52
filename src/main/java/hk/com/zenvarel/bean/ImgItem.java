package hk.com.zenvarel.bean;

import hk.com.EldeTec._AbstractDataSet;
import hk.com.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public class ImgItem extends _AbstractDataSet implements Serializable {
	
	 public String strId;
	 public Hashtable dataHash=new Hashtable(); 
	 
	/**
	 * Constructor
	 * @param dataItem An instance that contains the information for the item.
	 */
	public ImgItem(_AbstractSubData dataItem, ArrayList<String > tagName, ArrayList<Integer> tagType) { 
		
		// Only the first tag name is read and tagType is ignored. An empty tagName list throws.
		// This constructor doesn't set strId.
		dataHash.put( tagName.get(0), dataItem.getTagText(tagName.get(0)) );
	}
}
