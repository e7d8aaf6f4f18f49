/*
 * Opens the SQLite file "sm.db" at version 1 and creates tables kq (date, qd, qt) and ts (date,
 * message) on first creation. The read methods return open cursors that the caller has to close.
 * The write methods return false when the SQL throws, instead of passing the exception on.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {

	public DB(Context context) {
		super(context, "sm.db", null, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All columns are TEXT with no key, so several rows can share a date.
		String sql = "CREATE TABLE kq(date TEXT,qd TEXT,qt TEXT)";
		db.execSQL(sql);
		sql = "CREATE TABLE ts(date TEXT,message TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public Cursor getkqtoday(String date) {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from kq where date=?";
		// String.valueOf turns a null date into the text "null", which then matches only rows
		// stored with that text.
		return db.rawQuery(sql, new String[] { String.valueOf(date) });

	}

	public Cursor getTs() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from ts ";
		return db.rawQuery(sql, null);

	}

	public boolean insertTs(String message) {
		boolean flag = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "insert into ts values(?,?)";
		try {
			// The date column is filled from Common.getTime() at insert time, not by the caller.
			db.execSQL(sql, new Object[] { String.valueOf(Common.getTime()),
					String.valueOf(message) });
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public boolean insertkq(String date, String qd, String qt) {
		boolean flag = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "insert into kq values(?,?,?)";
		try {
			db.execSQL(sql, new Object[] { String.valueOf(date),
					String.valueOf(qd), String.valueOf(qt) });
		} catch (Exception e) {
			flag = false;

		}
		return flag;
	}

	public boolean deletekq(String date) {
		boolean flag = true;
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from kq where date=?";
		try {
			db.execSQL(sql, new Object[] { String.valueOf(date) });
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public void updatekq(String date, String qd, String qt) {
		// Deletes every row for the date, then inserts one, so that date ends with a single row;
		// neither result is reported.
		deletekq(date);
		insertkq(date, qd, qt);
	}
}
