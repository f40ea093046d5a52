/*
 * Navigates JDOM elements through the _AbstractSubData calls. The public constructor parses the
 * text and wraps its root in a "document" element. getItems wraps each matching child with the
 * private constructor, so every level answers the same calls.
 */
package hk.com.Tools.XML;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Reads an XML document with JDOM. The document's root stands as the only child of the reader,
 * so new QuickReaderJDOM(xml).getItems("items", "item") gives the items under the root items.
 */
public class QuickReaderJDOM extends _AbstractSubData {
	private final Element element;

	public QuickReaderJDOM(String strXml) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		element = new Element("document");
		// Detaching is needed because a JDOM element may have only one parent.
		element.addContent(builder.build(new StringReader(strXml)).detachRootElement());
	}

	private QuickReaderJDOM(Element element) {
		this.element = element;
	}

	@Override
	public String getTagText(String strTag) {
		return strTag.length() == 0 ? element.getTextTrim() : element.getChildTextTrim(strTag);
	}

	@Override
	public String getAttribute(String strName) {
		return element.getAttributeValue(strName);
	}

	@Override
	public ArrayList<String> getTagsTextList(String strContainer, String strTag) {
		ArrayList<String> al = new ArrayList<String>();
		for (Element e : children(strContainer, strTag)) al.add(e.getTextTrim());
		// Unlike getItems, an empty result becomes null, so callers must check for it.
		return al.isEmpty() ? null : al;
	}

	@Override
	public ArrayList<_AbstractSubData> getItems(String strContainer, String strItem) {
		ArrayList<_AbstractSubData> al = new ArrayList<_AbstractSubData>();
		for (Element e : children(strContainer, strItem)) al.add(new QuickReaderJDOM(e));
		return al;
	}

	private List<Element> children(String strContainer, String strItem) {
		// An empty strItem lists the strContainer elements directly under this one. Otherwise the
		// result is the strItem children of the first strContainer child, or an empty list when
		// that child is absent.
		if (strItem.length() == 0) return element.getChildren(strContainer);
		Element container = element.getChild(strContainer);
		return container == null ? new ArrayList<Element>() : container.getChildren(strItem);
	}
}
