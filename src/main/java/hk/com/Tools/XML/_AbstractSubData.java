package hk.com.Tools.XML;

import java.util.ArrayList;

/**
 * One element of a parsed XML document. An empty tag or item name means the element itself or
 * the elements named by the first argument, repeated directly under this one.
 */
public abstract class _AbstractSubData {

	/** The text of the child tag (of this element for ""), or null when it is absent. */
	public abstract String getTagText(String strTag);

	/** The attribute of this element, or null when it is absent. */
	public abstract String getAttribute(String strName);

	/** The texts of each strTag inside the child strContainer, or null when there is none. */
	public abstract ArrayList<String> getTagsTextList(String strContainer, String strTag);

	/** The elements strItem inside the child strContainer. */
	public abstract ArrayList<_AbstractSubData> getItems(String strContainer, String strItem);
}
