/*
 * Empties the thumbnail cache folder ZenvaRel/mrthumb on external storage by trying to delete each
 * entry listed in it. If the folder is missing, it does nothing.
 */
package hk.com.zenvarel.share;

import android.os.Environment;
import android.util.Log;

import hk.com.EldeTec._AbstractResourceTaker;

import java.io.File;

public class Clean {

	private static final String TAG = "Clean";
	/**
	 * The path is resolved once, when the object is built.
	 */
	private File fSDCard = Environment.getExternalStorageDirectory();
	private File fThumb = new File(fSDCard.getAbsolutePath()+"/ZenvaRel/"+"mrthumb");

	public void deleteAllImage(){
		
		if (_AbstractResourceTaker.ISDEBUG) Log.i(TAG,"Now clean cache image.");
		
		if (fThumb.exists()){
			File[] files = fThumb.listFiles();
					 
			  for(
					File f:files){
					
				f.delete();
				}
		
			} else { return; }
		}
	}
