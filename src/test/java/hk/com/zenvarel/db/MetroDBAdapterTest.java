/*
 * Tests MetroDBAdapter's queue of news ids. A batch between startInsert and endInsert stores each
 * id once, updateRead marks an id as read, lookups by category and deletes by id work, data
 * survives reopening, and rollbackInsert drops a batch that was not ended.
 */
package hk.com.zenvarel.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetroDBAdapterTest {

	@Test
	public void keepsIdsOnceWithReadMarksAndPrunes() {
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		db.startInsert();
		// insertQueue answers a new row with a number above zero.
		assertTrue(db.insertQueue("n1", "Finance", "1", "no") > 0);
		assertTrue(db.insertQueue("n2", "Finance", "1", "no") > 0);
		assertEquals("a known id is not added twice", 0, db.insertQueue("n1", "Finance", "1", "no"));
		db.insertQueue("h1", "Health", "0", "no");
		db.endInsert();

		assertTrue(db.updateRead("n2"));
		assertEquals("no", db.getNewsidStatus("n1"));
		assertEquals("yes", db.getNewsidStatus("n2"));

		Cursor c = db.getQueueByCat("Finance", "1");
		// Both Finance rows with flag 1 count, since n1 is not yet deleted; h1 belongs to another
		// category.
		assertEquals(2, c.getCount());
		c.close();

		assertTrue(db.deleteQueueByNewsId("n1"));
		assertFalse(db.checkIdExist("n1"));
		// Three rows were inserted; removing n1 leaves n2 and h1.
		assertEquals(2, db.getRecordCount());
		db.close();

		// kept across opening again
		db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		assertEquals("yes", db.getNewsidStatus("n2"));
		db.close();
	}

	@Test
	public void rollbackDropsTheBatch() {
		MetroDBAdapter db = new MetroDBAdapter(RuntimeEnvironment.getApplication()).open();
		db.startInsert();
		db.insertQueue("n9", "News", "0", "no");
		db.rollbackInsert();
		assertFalse(db.checkIdExist("n9"));
		db.close();
	}
}
