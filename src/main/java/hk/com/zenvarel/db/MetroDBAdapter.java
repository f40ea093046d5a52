/*
 * Keeps a SQLite table of news ids with their category, sub-category and a read flag that
 * updateRead sets to "yes". open() must run before any other method, since every query and write
 * goes through the db field it sets. insertQueue skips ids already stored, and startInsert,
 * endInsert and rollbackInsert wrap a batch of inserts in one transaction.
 */
package hk.com.zenvarel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class MetroDBAdapter {

	public static final String KEY_ROWID = "id";
	public static final String KEY_NEWSID = "newsId";
	public static final String KEY_CAT = "cat";
	public static final String KEY_SUBCAT = "subcat";
	public static final String KEY_READ = "read";

	private String DATABASE_TABLE = "metro_id_table";

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	/**
	 * True from startInsert until endInsert or rollbackInsert; it makes a second startInsert do
	 * nothing, so only one transaction is open, and makes end or rollback do nothing when none is
	 * open.
	 */
	boolean bnInTransaction = false;

	private boolean ISDEBUG = true;

	public MetroDBAdapter(Context ctx) {
		this.DBHelper = new DatabaseHelper(ctx, DATABASE_TABLE);
	}

	/**
	 * Counts by loading every row through getAllQueue, then closes the cursor before returning.
	 */
	public int getRecordCount() {
		Cursor sqlCur = this.getAllQueue();
		int rowcount = sqlCur.getCount();
		sqlCur.close();
		return rowcount;
	}

	public boolean checkIdExist(String newsid) {
		Cursor sqlCur = this.getQueueByNewsid(newsid);
		int rowcount = sqlCur.getCount();
		sqlCur.close();
		return rowcount > 0;
	}

	public void startInsert() {
		if (bnInTransaction == false) {
			db.beginTransaction();
			bnInTransaction = true;
		}
	}

	public void endInsert() {
		if (bnInTransaction == true) {
			db.setTransactionSuccessful();
			db.endTransaction();
			bnInTransaction = false;
		}
	}

	/**
	 * Ends the transaction without marking it successful, so SQLite drops every insert made since
	 * startInsert.
	 */
	public void rollbackInsert() {
		if (bnInTransaction == true) {
			db.endTransaction();
			bnInTransaction = false;
		}
	}

	/**
	 * Returns 0 when the id is already stored; otherwise it returns db.insert's result, the new
	 * row id or -1 on error. Inserting "n1" twice gives a row id, then 0 with a log line.
	 */
	public long insertQueue(String id, String cat, String subcat, String read) {

		long insert_id = 0;
		ContentValues initialValues = new ContentValues();

		if (this.checkIdExist(id) == false) {
			initialValues.put(KEY_NEWSID, id);
			initialValues.put(KEY_CAT, cat);
			initialValues.put(KEY_SUBCAT, subcat);
			initialValues.put(KEY_READ, read);
			insert_id = db.insert(DATABASE_TABLE, null, initialValues);
		} else {
			if (ISDEBUG == true) {
				Log.i(this.getClass().getName(), "Id is already exist.");
			}
		}
		return insert_id;
	}

	/**
	 * Returns false for a table that was already empty, since no rows are deleted.
	 */
	public boolean deleteAllRecord() {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

	public boolean deleteQueue(String rowId) {
		return db.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] { rowId }) > 0;
	}

	public boolean deleteQueueByNewsId(String id) {
		return db.delete(DATABASE_TABLE, KEY_NEWSID + "=?", new String[] { id }) > 0;
	}

	public Cursor getAllQueue() {
		return db.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_NEWSID, KEY_CAT, KEY_SUBCAT, KEY_READ }, null, null, null, null, null);
	}

	public Cursor getQueueByCat(String cat, String subcat) throws SQLException {
		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] { KEY_NEWSID }, KEY_CAT + "=? and " + KEY_SUBCAT + "=?", new String[] { cat, subcat }, null, null, null, null);

		// The cursor comes back moved to its first row, so callers read without moving it, and
		// they must close it.
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor getQueueByNewsid(String newsid) throws SQLException {

		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] { KEY_ROWID }, KEY_NEWSID + "=?", new String[] { newsid }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * For an id not in the table the cursor is empty and getString throws; the finally still
	 * closes the cursor before the exception reaches the caller.
	 */
	public String getNewsidStatus(String newsid) throws SQLException {

		Cursor mCursor = db.query(true, DATABASE_TABLE, new String[] { KEY_READ }, KEY_NEWSID + "=?", new String[] { newsid }, null, null, null, null);
		String status;
		try {
			mCursor.moveToFirst();
			status = mCursor.getString(mCursor.getColumnIndex(KEY_READ));
		} finally {
			mCursor.close();
		}
		if (ISDEBUG == true) {
			Log.i(this.getClass().getName(), "Status is: " + status);
		}
		return status;
	}

	/**
	 * Unlike getNewsidStatus, this returns the cursor open and not yet moved, so the caller must
	 * call moveToFirst and close it.
	 */
	public Cursor getStatus(String newsid) throws SQLException {
		return db.query(true, DATABASE_TABLE, new String[] { KEY_READ }, KEY_NEWSID + "=?", new String[] { newsid }, null, null, null, null);
	}

	/**
	 * Returns false when no row has this news id, since no row is changed.
	 */
	public boolean updateRead(String newsid) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(KEY_READ, "yes");
		return db.update(DATABASE_TABLE, updateValues, KEY_NEWSID + "=?", new String[] { newsid }) > 0;

	}

	public MetroDBAdapter open() throws SQLException {
		if (DBHelper == null) {
			Log.d(this.getClass().getName(), "DBHelper is null");
		}
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	public boolean deleteAllRecords(String tableName) {
		return db.delete(DATABASE_TABLE, null, null) > 0;
	}

}
