/*
 * Tests that Clean.deleteAllImage removes every file in the external ZenvaRel/mrthumb folder but
 * keeps the folder itself, and that it does nothing when the folder is missing.
 */
package hk.com.zenvarel.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CleanTest {

	@Test
	public void emptiesTheImageCacheAndKeepsItsFolder() throws Exception {
		File thumbs = new File(Environment.getExternalStorageDirectory(), "ZenvaRel/mrthumb");
		new Clean().deleteAllImage(); // no folder yet: nothing to do
		// mkdirs returns true only when it creates the folder, which also shows the first call did
		// not create it.
		assertTrue(thumbs.mkdirs());
		assertTrue(new File(thumbs, "1").createNewFile());
		assertTrue(new File(thumbs, "2").createNewFile());
		new Clean().deleteAllImage();
		assertTrue(thumbs.isDirectory());
		assertEquals(0, thumbs.list().length);
	}
}
