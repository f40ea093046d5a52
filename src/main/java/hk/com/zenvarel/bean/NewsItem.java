package hk.com.zenvarel.bean;

import hk.com.EldeTec._AbstractDataSet;
import hk.com.Tools.XML._AbstractSubData;

import java.io.Serializable;

public class NewsItem extends _AbstractDataSet implements Serializable {
	
	 public String strId; 		// The news id
	 public String strDate; 	// The news date
	 public String strTitle; 	// The news title
	 public String strContent; 	// The news content
	 public String strAddon; 
	 
	/**
	 * Constructor
	 * @param newsItem An instance that contains the information for the news.
	 */
	public NewsItem(_AbstractSubData newsItem) { 
		
		// Each field is the text of the matching child tag. The id comes from "newsId".
		strId = newsItem.getTagText("newsId"); 
		strDate = newsItem.getTagText("date");
		strTitle = newsItem.getTagText("title");
		strContent = newsItem.getTagText("content");
		strAddon = newsItem.getTagText("addon");
	}
}
