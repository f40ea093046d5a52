/*
 * SQLiteOpenHelper calls onCreate for a new database and onUpgrade when DATABASE_VERSION is above
 * the stored version. An upgrade drops only the table named in the constructor and then runs every
 * TABLE_CREATE statement.
 */
package hk.com.zenvarel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import hk.com.zenvarel.share.ResourceTaker;

/**
 * Opens ResourceTaker's DATABASE_NAME and creates its tables with TABLE_CREATE; a new
 * DATABASE_VERSION drops the table and creates it again.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final String strTable;

	public DatabaseHelper(Context ctx, String strTable) {
		super(ctx, ResourceTaker.DATABASE_NAME, null, ResourceTaker.DATABASE_VERSION);
		this.strTable = strTable;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String strSql : ResourceTaker.TABLE_CREATE) db.execSQL(strSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Rows in the dropped table are lost on upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + strTable);
		onCreate(db);
	}
}
