/*
 * Defines the Fresh table's name and columns, and creates the table through SQLiteOpenHelper the
 * first time fresh_db.db is opened.
 */
package com.pririlor.aysmzj.listviewrefresh;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabasesHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "fresh_db.db";	// 数据库名称

	public static final String TABLE_FRESH = "Fresh"; // 列表信息表
	public static final String _ID = "_ID"; // 数据库中对应的每一条记录的ID为整型，自增
	public static final String CLASS = "class";
	public static final String REMAIN = "REMAIN";
	public static final String MODE_PAGE = "mode_page";
	public static final String LAST_TIME = "last_time";

	public static final int VERSION = 1; // 数据库版本 单版本

	// SQL语句
	private final String CREATE_TABLE_FRESH = "CREATE TABLE " + TABLE_FRESH
			+ "(" + _ID + " INTEGER PRIMARY KEY  AUTOINCREMENT, " + CLASS
			+ " VARCHAR," + MODE_PAGE + " VARCHAR, " + LAST_TIME + " VARCHAR)";

	public DatabasesHelper(Context context) {

		// Null selects the default cursor factory, and the version is fixed at 1.
		super(context, DB_NAME, null, VERSION);

	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet; _ID is the
	 * autoincrement key and class, mode_page and last_time are VARCHAR columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase sql) {
		// 当数据库第一次被建立时被调用，在这里生成需要的表
		sql.execSQL(CREATE_TABLE_FRESH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
