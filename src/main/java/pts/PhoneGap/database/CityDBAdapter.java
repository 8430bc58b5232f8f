/*
 * Reads rows from a prebuilt SQLite database that is copied out of the app's assets the first time
 * it is needed. The constructor resolves the database path from the context and passes it to the
 * inner helper along with the asset name, table name and parent directory. It then calls
 * createDataBase, which copies the asset only when nothing openable exists at that path. Callers
 * must call open before select, because select returns null while no handle is held. close
 * releases both the handle and the helper.
 */
package pts.PhoneGap.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import pts.PhoneGap.control.ToastUtil;

public class CityDBAdapter {
	private String dbName;
	private String dbpath;
	private String tableName;
	private SQLiteDatabase sqLiteDatabase;
	private CityDBHelper dbHelper;
	private String packageName;
	private WeakReference<Context> wr;

	public CityDBAdapter(Context context, String dbname, String tablename) {
		wr = new WeakReference<Context>(context);
		packageName = wr.get().getApplicationInfo().packageName;
		dbName = dbname;
		// getDatabasePath gives the app's standard location for dbName; the parent of this path is
		// the directory the helper creates when it is absent.
		dbpath = wr.get().getDatabasePath(dbName).getPath();
		Log.e("CityDBAdapter", dbpath);
		tableName = tablename;
		dbHelper = new CityDBHelper(wr.get(), dbpath);
		dbHelper.setParameters(dbName, tableName, new File(dbpath).getParent());
		// Runs inside the constructor, so any asset copy has finished before open can be called.
		dbHelper.createDataBase();
	}

	public void open() {
		sqLiteDatabase = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns null until open has set the handle. tid is inserted into the where clause exactly as
	 * given, so it must already be valid SQL such as a plain number.
	 */
	public Cursor select(String tid) {
		Cursor cursor = null;
		if (sqLiteDatabase != null) {
			cursor = sqLiteDatabase
					.rawQuery(
							"select id,tid,name from " + tableName + " where tid=" + tid,
							null);
		}
		return cursor;
	}

	/**
	 * Either resource may be null or already closed; each is checked separately so one does not
	 * block the other.
	 */
	public void close() {
		if (sqLiteDatabase != null)
			sqLiteDatabase.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	/**
	 * Its onCreate and onUpgrade do nothing, so the schema comes entirely from the copied asset.
	 * setParameters must run before createDataBase, because the copy needs the directory and the
	 * asset name.
	 */
	public class CityDBHelper extends SQLiteOpenHelper {
		private static final int DB_VERSION = 1;
		private String dirpath;
		private String dbName;
		private String tableName;
		private String dbpath;
		private Context context;

		public CityDBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, null, version);
			this.context = context;
			dbpath = name;
		}

		public CityDBHelper(Context context, String name, int version) {
			this(context, name, null, version);
		}

		/**
		 * Always opens version 1, and the full file path is used as the database name.
		 */
		public CityDBHelper(Context context, String name) {
			this(context, name, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public void setParameters(String dbName, String tableName, String dirpath) {
			this.dbName = dbName;
			this.tableName = tableName;
			this.dirpath = dirpath;
		}

		/** 数据库不存在时从assets中复制 */
		public void createDataBase() {
			boolean dbExist = checkDataBase();
			// Creates the directory, removes any unreadable file, creates an empty database at
			// dbpath, then overwrites it with the asset bytes.
			if (!dbExist) {
				File file = new File(dirpath);
				if (!file.exists()) {
					file.mkdir();
				}

				File file2 = new File(dbpath);
				if (file2.exists()) {
					file2.delete();
				}

				SQLiteDatabase.openOrCreateDatabase(dbpath, null).close();
				copyDataBase();
			}
		}

		private void copyDataBase() {
			try {
				InputStream inputStream = wr.get().getResources().getAssets()
						.open(dbName);
				FileOutputStream fileOutputStream = new FileOutputStream(dbpath);
				byte[] buffer = new byte[1024];
				int len;
				// Copies 1024 bytes at a time until read reports end of stream.
				while ((len = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, len);
				}
				fileOutputStream.flush();
				fileOutputStream.close();
				inputStream.close();
			} catch (IOException ex) {
				// On failure a toast is shown and the empty database from the step above stays at
				// dbpath. The next checkDataBase can open that file, so no new copy is attempted.
				ex.printStackTrace();
				ToastUtil.showToast("打开数据库失败!", wr.get());
			}
		}

		/**
		 * The database counts as present only if it opens read-only without an SQLiteException.
		 * The test handle is closed at once.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase tempDb = null;
			try {
				tempDb = SQLiteDatabase.openDatabase(dbpath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {
			}
			if (tempDb != null)
				tempDb.close();

			return tempDb != null;
		}
	}
}
