/*
 * Keeps one last-refresh time string for each pair of class and mode_page in the Fresh table. Each
 * public call opens the database itself, runs its query or write, and closes it again, while the
 * private helpers expect db to be open already. addRecord acts as an insert-or-update, and
 * findLastTime falls back to the current time when no row matches.
 */
package com.pririlor.aysmzj.listviewrefresh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class FreshTimeDBUtil {
	/**
	 * Set by the open methods and closed, but not cleared, by closeDatabase; it is null until the
	 * first open.
	 */
	private SQLiteDatabase db; // 数据库
	private DatabasesHelper helper ;

	public FreshTimeDBUtil(Context ctx) {
		helper = new DatabasesHelper(ctx);
	}


	/**
	 * 获取可写数据库
	 */
	public void openWritableDatabase() {

		db = helper.getWritableDatabase();
	}

	/**
	 * 获取只读数据库
	 */
	public void openReadableDatabase() {
		db = helper.getReadableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDatabase() {
		// Needs an earlier open call, because db starts out null.
		db.close();
	}


	public void addRecord(String activity, String mode_page,String lastTime){
		openWritableDatabase();
		// This is a check and then an insert: a new pair gets a row, and an existing pair only has
		// its last_time rewritten. Both paths run between open and close, which the helpers rely
		// on.
		if (!isExitRecord(activity, mode_page)) {
			ContentValues values = new ContentValues();
			values.put(DatabasesHelper.CLASS, activity);
			values.put(DatabasesHelper.MODE_PAGE, mode_page);
			values.put(DatabasesHelper.LAST_TIME, lastTime);
			db.insert(DatabasesHelper.TABLE_FRESH, null, values);
		} else {
			updateLastTime(activity, mode_page, lastTime);
		}
		closeDatabase();
	}
	private void updateLastTime(String activity, String mode_page,String newTime) {
		ContentValues values = new ContentValues();
		values.put(DatabasesHelper.LAST_TIME, newTime);
		String whereClause =  DatabasesHelper.CLASS+ "=? and "+ DatabasesHelper.MODE_PAGE+"=?";
		String[] whereArgs = new String[] { activity, mode_page};
		// Rewrites every row that matches the pair, with both values bound to the ? placeholders.
		db.update(DatabasesHelper.TABLE_FRESH, values, whereClause, whereArgs);
	}
	private boolean isExitRecord(String activity, String mode_page){
		String selection =  DatabasesHelper.CLASS + "=? and " +DatabasesHelper.MODE_PAGE+"=?";
		String[] selectionArgs = new String[] {activity, mode_page };
		Cursor cursor = db.query(DatabasesHelper.TABLE_FRESH, null, selection, selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return false;
	}
	public String findLastTime(String activity, String mode_page){
		openWritableDatabase();
		String selection = DatabasesHelper.CLASS+ "=? and "+ DatabasesHelper.MODE_PAGE+"=?";
		String[] selectionArgs = new String[] { activity, mode_page};
		Cursor cursor = db.query(DatabasesHelper.TABLE_FRESH, null, selection, selectionArgs, null, null, null);
		String date = String.valueOf(System.currentTimeMillis());
		if (cursor != null && cursor.moveToFirst()) {
			// If no row matches, the default set above (the current epoch milliseconds as a
			// decimal string) is returned; otherwise the last_time of the first matching row is
			// returned.
			date = cursor.getString(cursor.getColumnIndex(DatabasesHelper.LAST_TIME));
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		closeDatabase();
		return date;
	}
}
