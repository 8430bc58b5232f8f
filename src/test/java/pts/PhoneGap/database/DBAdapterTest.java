/*
 * Checks that DBAdapter stores a string under a generated id, reads it back, updates and deletes
 * it, and that the helper's upgrade discards existing rows. content reads column 0 of the first
 * row that select(id) returns, and gives null when no row matches.
 */
package pts.PhoneGap.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void insertSelectUpdateDelete() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.insert("[{\"id\":\"1\"}]");
		assertEquals("[{\"id\":\"1\"}]", content(db, id));
		assertTrue(db.update("[]", id));
		assertEquals("[]", content(db, id));
		assertTrue(db.delete(id));
		assertEquals(null, content(db, id));
		// After the delete, update reports false, so its result tells whether a row was changed.
		assertFalse(db.update("x", id));
		db.close();
	}

	private static String content(DBAdapter db, long id) {
		Cursor c = db.select(id);
		String s = c.moveToFirst() ? c.getString(0) : null;
		// The cursor is closed before returning, so no cursor stays open between steps.
		c.close();
		return s;
	}

	@Test
	public void upgradeRecreatesTheTable() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		long id = db.insert("old");
		// dbHelper is private, so reflection is used to call onUpgrade directly from version 1 to
		// 2.
		Field field = DBAdapter.class.getDeclaredField("dbHelper");
		field.setAccessible(true);
		SQLiteOpenHelper helper = (SQLiteOpenHelper) field.get(db);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(null, content(db, id));
		db.close();
	}
}
