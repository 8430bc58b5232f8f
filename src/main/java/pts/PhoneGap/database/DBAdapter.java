/*
 * Wraps a private SQLite database with one table whose rows have an autoincrement id and non-null
 * text content, and offers insert, delete, select and update keyed by row id. The nested helper
 * creates the table on first open and drops and recreates it on any version change, which loses
 * all rows. Callers must call open first, because every data method uses the handle it sets, and
 * call close when done.
 */
package pts.PhoneGap.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.ref.WeakReference;

public class DBAdapter {

	public static final String TAG = "DBAdapter";

	private static final String DATABASE_NAME = "lianshang";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME_PDCTYPE = "producetype";

	public static final String KEY_ID = "id";
	public static final String KEY_CONTENT = "content";

	private static final String CREATE_TABLE_PDCTYPE = "create table " + TABLE_NAME_PDCTYPE + " ("
			+ KEY_ID + " integer primary key autoincrement, " + KEY_CONTENT
			+ " text not null);";

	private WeakReference<Context> wr;
	private MyDataBaseHelper dbHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		wr = new WeakReference<Context>(context);
		dbHelper = new MyDataBaseHelper(wr.get());
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
			if(db !=null)
				db.close();
			// The helper is closed even if open was never called.
			dbHelper.close();
	}

	public long insert(String content) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, content);
		// Returns the new row id, or -1 when SQLiteDatabase.insert fails.
		return db.insert(TABLE_NAME_PDCTYPE, null, values);
	}

	public boolean delete(long RowId) {
		// True only when at least one row was removed. An unknown id deletes 0 rows and gives
		// false.
		return db.delete(TABLE_NAME_PDCTYPE, KEY_ID + "=" + RowId, null) > 0;
	}

	public Cursor select(long RowId) {
		// A distinct query that returns only the content column. The cursor is empty when no row
		// matches, and the caller must close it.
		return db.query(true, TABLE_NAME_PDCTYPE, new String[] { KEY_CONTENT },
				KEY_ID + "=" + RowId, null, null, null, null, null);
	}

	public boolean update(String content , long RowId ) {
		ContentValues values = new ContentValues();
		values.put(KEY_CONTENT, content);
		return db.update(TABLE_NAME_PDCTYPE, values,  KEY_ID + "=" + RowId, null) > 0;
	}

	private static class MyDataBaseHelper extends SQLiteOpenHelper {

		MyDataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_PDCTYPE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			// Upgrading discards the old table and its data, then rebuilds the empty schema
			// through onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PDCTYPE);
			onCreate(db);
		}
	}
}
