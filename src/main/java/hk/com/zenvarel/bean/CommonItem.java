/*
 * Builds a generic record from one parsed XML node, driven by two lists read in step: the name at
 * each index is read in the way chosen by the type code at the same index, and the result goes
 * into dataHash under that name. Child and attribute codes store text, while parent and duplicate
 * codes collect sub-nodes and turn each into a nested CommonItem by calling this same constructor
 * with a spec built on the fly. A NullPointerException while reading one name is logged, and the
 * remaining names are still read.
 */
package hk.com.zenvarel.bean;

import android.util.Log;

import hk.com.EldeTec._AbstractDataSet;
import hk.com.Tools.XML._AbstractSubData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

public class CommonItem extends _AbstractDataSet implements Serializable {

	/**
	 * Callers pair each tag name with one of these codes by index; a code that matches no branch
	 * below leaves that name out of dataHash.
	 */
	public static final Integer TYPE_CHILD = 101;
	public static final Integer TYPE_PARENT = 102;
	public static final Integer TYPE_DUPLICATE = 103;
	public static final Integer TYPE_ATTRIBUTE = 104;
	public static final Integer TYPE_PARENT_ATTRIBUTE = 105;
	public static final Integer TYPE_DUPLICATE_ATTRIBUTE = 106;
	/**
	 * Private, so only the TYPE_DUPLICATE branch uses it, in the specs it builds for each repeated
	 * element it finds.
	 */
	private static final Integer TYPE_DUPLICATE_CHILD = 107;
	private static final Integer TYPE_DUPLICATE_CHILD_ATTRIBUTE = 108;
	
	public ArrayList<String>  tagName = new  ArrayList<String> ();
	public ArrayList<Integer>  tagType = new  ArrayList<Integer> ();
		
	/**
	 * Values are a String for child and attribute codes, the list from getTagsTextList for
	 * TYPE_PARENT, and an ArrayList of nested CommonItem for the other parent and duplicate codes.
	 */
	public Hashtable dataHash=new Hashtable(); 
	
	/**
	 * Constructor
	 * @param dataItem An instance that contains the information for the item.
	 */
	public CommonItem(_AbstractSubData dataItem, ArrayList<String> tagName, ArrayList<Integer> tagType) {
		
		// tagType must have at least as many entries as tagName; a shorter list throws an
		// IndexOutOfBoundsException, which the catch below does not handle.
		for(int i=0;i<tagName.size();i++){
			
			//Child
			try{
				if(tagType.get(i)==TYPE_CHILD){
				
					dataHash.put(tagName.get(i), dataItem.getTagText(tagName.get(i)));
	
				}else if(tagType.get(i)==TYPE_DUPLICATE_CHILD){
	
					dataHash.put(tagName.get(i), dataItem.getTagText(""));		
				
				//Parent
				}else if(tagType.get(i)==TYPE_PARENT || tagType.get(i)==TYPE_PARENT_ATTRIBUTE){
					
					ArrayList<CommonItem> alAddon = new ArrayList<CommonItem>();
	
					if(tagType.get(i)==TYPE_PARENT){		
						// The wrapper name is the tag name plus "s", so "image" reads each <image>
						// inside <images>, as FinanceSubCatItem does.
						dataHash.put(tagName.get(i), 
								dataItem.getTagsTextList(tagName.get(i)+"s", tagName.get(i)));
	
					}else{
	
						// A name here has the form "element,attribute". For example, "item,id"
						// reads the id attribute of each item under <items>. Without a comma,
						// tempPath[1] throws an exception that is not caught below.
						String[] tempPath = tagName.get(i).split(",");
						ArrayList<_AbstractSubData> childList = dataItem.getItems(tempPath[0]+"s", tempPath[0]) ;
						ArrayList<String> childTagName = new ArrayList<String>();
						ArrayList<Integer> childTagType = new ArrayList<Integer>();
						
						// Each item gets an identical one-entry spec per list element, so its
						// child hash holds a single key. An empty childList stores an empty list.
						for(int j=0;j<childList.size();j++){	
							if(tagType.get(i)==TYPE_PARENT){
								childTagName.add(tagName.get(i));	
								childTagType.add(TYPE_CHILD);	
							}else{
								childTagName.add(tempPath[1]);	
								childTagType.add(TYPE_ATTRIBUTE);	
							}
						}
	
						for(_AbstractSubData childItem: childList) 
							alAddon.add( new CommonItem( childItem, childTagName, childTagType ) ); 
						
						// The key is the full "element,attribute" string, so callers look up
						// "item,id" and not "id".
						dataHash.put(tagName.get(i),alAddon);
					}
		
	
				//Duplicate
				}else if(tagType.get(i)==TYPE_DUPLICATE || tagType.get(i)==TYPE_DUPLICATE_ATTRIBUTE){
	
					ArrayList<CommonItem> alAddon = new ArrayList<CommonItem>(); 
					String[] tempPath = null;
					ArrayList<_AbstractSubData> childList;
					
					if(tagType.get(i)==TYPE_DUPLICATE){		
						
						// Unlike the parent case, no "s" is added: getItems gets the name as given
						// and an empty second argument.
						childList = dataItem.getItems(tagName.get(i), "");

					}else{

						// Here the second part is read only when at least one element is found, so
						// a name without a comma throws only if the list is not empty.
						tempPath = tagName.get(i).split(",");
						childList = dataItem.getItems(tempPath[0], "");
					}	
					ArrayList<String> childTagName = new ArrayList<String>();
					ArrayList<Integer> childTagType = new ArrayList<Integer>();
	
	
					for(int j=0;j<childList.size();j++){
						if(tagType.get(i)==TYPE_DUPLICATE){		
							childTagName.add(tagName.get(i));	
							childTagType.add(TYPE_DUPLICATE_CHILD);		
						}else{
							childTagName.add(tempPath[1]);	
							childTagType.add(TYPE_ATTRIBUTE);
						}	
					}
					
					for(_AbstractSubData childItem: childList) 
						alAddon.add( new CommonItem( childItem, childTagName, childTagType ) ); 
		
					
					dataHash.put(tagName.get(i),alAddon);
		
		
				//attributes	    
				}else if( tagType.get(i)==TYPE_ATTRIBUTE ){
					
					dataHash.put(tagName.get(i), dataItem.getAttribute(tagName.get(i)));
				}
	
			}catch(NullPointerException e){
	
				Log.e("CommonItem","XML parse error. "+ tagName.get(i));
				e.printStackTrace();
			}
				
		}
	}
	
}
