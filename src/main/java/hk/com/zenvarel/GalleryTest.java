/*
 * Clears stored images, fills a URL list with six copies of one banner address, and binds that
 * list to six Gallery views in the gallerytest layout. onCreate fixes the order: the layout must
 * be set before findViewById can find the galleries, and the list must be filled before any
 * adapter receives it. Each showGalleryCat method builds its own GalleryAdapter but hands it the
 * same listBannerURL object, sized from the screen width that rat reports. The six methods differ
 * only in the Gallery id they look up.
 */
package hk.com.zenvarel;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;

import hk.com.zenvarel.share.Clean;
import hk.com.zenvarel.share.GalleryAdapter;
import hk.com.zenvarel.share.ResourceTaker;

import java.util.ArrayList;
import java.util.List;

public class GalleryTest extends _AbstractActivity {
	/**
	 * Starts empty, and setList appends to it, so each call to setList adds six more entries.
	 */
	List<String> listBannerURL = new ArrayList<String>();
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.gallerytest);
		cleanImage();
		setList();
		 buildLayout(); 
	}
	
	
	private void cleanImage() {
		Clean clean = new Clean();
		clean.deleteAllImage();
	}
	
	private void setList() {
		// Six identical entries, so each gallery holds six items that all share the same address.
		for(int i=0; i<6; i++) {
			listBannerURL.add("http://banner.example/images/flag/england.png");
		}
	}
	/**
	 * Each gallery is built once. No builder depends on another, so the only thing that must be
	 * ready first is the list filled by setList.
	 */
	private void buildLayout() {
		showGalleryCat1();
		showGalleryCat2();
		showGalleryCat3();
		showGalleryCat4();
		showGalleryCat5();
		showGalleryCat6();
	}
	
	/** gallery catergory 1 **/
	private void showGalleryCat1() {
		// The cast assumes R.id.GalleryCat1 in the gallerytest layout is a Gallery. If the id is
		// missing, findViewById returns null and the next call throws NullPointerException.
		Gallery G1 = (Gallery)findViewById(R.id.GalleryCat1);
		G1.setSelection(0);
		G1.setVisibility(View.VISIBLE);
		GalleryAdapter imageAdapter = new GalleryAdapter(this, 0);
		imageAdapter.setmImageIds(listBannerURL);
		// Height keeps a 320:110 ratio to the full screen width with integer division. A 480-pixel
		// width gives 480 * 110 / 320 = 165, and a 240-pixel width gives 26400 / 320 = 82,
		// dropping the .5.
		imageAdapter.setHeight(rat.getScreenWidth() * 110 / 320);
		imageAdapter.setWidth(rat.getScreenWidth());
		G1.setAdapter(imageAdapter);
		// Selecting an item does nothing. Only the no-selection callback acts, and it just logs
		// when ResourceTaker.ISDEBUG is set.
		G1.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Nothing selected.");
			}

		});
	}
	/** gallery catergory 1 **/
	
	
	/** gallery catergory 2 **/
	private void showGalleryCat2() {
		// Same steps as showGalleryCat1, for R.id.GalleryCat2, with a new adapter over the shared
		// list.
		Gallery G2 = (Gallery)findViewById(R.id.GalleryCat2);
		G2.setSelection(0);
		G2.setVisibility(View.VISIBLE);
		GalleryAdapter imageAdapter = new GalleryAdapter(this, 0);
		imageAdapter.setmImageIds(listBannerURL);
		imageAdapter.setHeight(rat.getScreenWidth() * 110 / 320);
		imageAdapter.setWidth(rat.getScreenWidth());
		G2.setAdapter(imageAdapter);
		G2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Nothing selected.");
			}

		});
	}
	/** gallery catergory 2 **/
	
	
	
	
	/** gallery catergory 3 **/
	private void showGalleryCat3() {
		// Same steps as showGalleryCat1, for R.id.GalleryCat3, with a new adapter over the shared
		// list.
		Gallery G3 = (Gallery)findViewById(R.id.GalleryCat3);
		G3.setSelection(0);
		G3.setVisibility(View.VISIBLE);
		GalleryAdapter imageAdapter = new GalleryAdapter(this, 0);
		imageAdapter.setmImageIds(listBannerURL);
		imageAdapter.setHeight(rat.getScreenWidth() * 110 / 320);
		imageAdapter.setWidth(rat.getScreenWidth());
		G3.setAdapter(imageAdapter);
		G3.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Nothing selected.");
			}

		});
	}
	/** gallery catergory 3 **/
	
	
	
	
	/** gallery catergory 4 **/
	private void showGalleryCat4() {
		// Same steps as showGalleryCat1, for R.id.GalleryCat4, with a new adapter over the shared
		// list.
		Gallery G4 = (Gallery)findViewById(R.id.GalleryCat4);
		G4.setSelection(0);
		G4.setVisibility(View.VISIBLE);
		GalleryAdapter imageAdapter = new GalleryAdapter(this, 0);
		imageAdapter.setmImageIds(listBannerURL);
		imageAdapter.setHeight(rat.getScreenWidth() * 110 / 320);
		imageAdapter.setWidth(rat.getScreenWidth());
		G4.setAdapter(imageAdapter);
		G4.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Nothing selected.");
			}

		});
	}
	/** gallery catergory 4 **/
	
	
	
	
	/** gallery catergory 5 **/
	private void showGalleryCat5() {
		// Same steps as showGalleryCat1, for R.id.GalleryCat5, with a new adapter over the shared
		// list.
		Gallery G5 = (Gallery)findViewById(R.id.GalleryCat5);
		G5.setSelection(0);
		G5.setVisibility(View.VISIBLE);
		GalleryAdapter imageAdapter = new GalleryAdapter(this, 0);
		imageAdapter.setmImageIds(listBannerURL);
		imageAdapter.setHeight(rat.getScreenWidth() * 110 / 320);
		imageAdapter.setWidth(rat.getScreenWidth());
		G5.setAdapter(imageAdapter);
		G5.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Nothing selected.");
			}

		});
	}
	/** gallery catergory 5 **/
	
	
	
	
	
	/** gallery catergory 6 **/
	private void showGalleryCat6() {
		// Same steps as showGalleryCat1, for R.id.GalleryCat6, with a new adapter over the shared
		// list.
		Gallery G6 = (Gallery)findViewById(R.id.GalleryCat6);
		G6.setSelection(0);
		G6.setVisibility(View.VISIBLE);
		GalleryAdapter imageAdapter = new GalleryAdapter(this, 0);
		imageAdapter.setmImageIds(listBannerURL);
		imageAdapter.setHeight(rat.getScreenWidth() * 110 / 320);
		imageAdapter.setWidth(rat.getScreenWidth());
		G6.setAdapter(imageAdapter);
		G6.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}

			public void onNothingSelected(AdapterView<?> parent) {
				if (ResourceTaker.ISDEBUG)
					Log.i(getClass().getName(), "Nothing selected.");
			}

		});
	}
	/** gallery catergory 6 **/
	
}
