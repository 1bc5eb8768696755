/*
 * Creates the local SQLite schema on first open and rebuilds it when the version changes. Six
 * tables each hold JSON text under one integer key (list type, event id or user id), so each key
 * holds one row. The tables event_single and event_group share one column list. onUpgrade drops
 * all eight tables and runs onCreate again, so any version change discards every cached row.
 */
package com.example.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's cache database and creates the tables DBManager reads and writes.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "dream.db";
	/**
	 * Changing this value makes SQLiteOpenHelper call onUpgrade on the next open, which empties
	 * the cache.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onCreate run again from onUpgrade. Because INTEGER PRIMARY KEY makes
		// the key the rowid, a second plain insert with the same key fails unless a replace
		// conflict policy is used.
		db.execSQL("CREATE TABLE IF NOT EXISTS event_list (type INTEGER PRIMARY KEY,json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS event_detail (event_id INTEGER PRIMARY KEY,event_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS event_recommend (user_id INTEGER PRIMARY KEY,recommend_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS bm_user (user_id INTEGER PRIMARY KEY,bm_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS bm_publisher (user_id INTEGER PRIMARY KEY,bm_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS comments (event_id INTEGER PRIMARY KEY, comment_json VARCHAR)");
		// saved events of a person (event_single) and of a group (event_group), in saveSPMessage's column order
		String columns = " (event_id INTEGER PRIMARY KEY,user_name VARCHAR,event_title VARCHAR,event_content VARCHAR,"
				+ "picture_path VARCHAR,bm_enable INTEGER,time VARCHAR,post_time VARCHAR,location VARCHAR,renqi INTEGER)";
		// Both tables are built from the same column string, so a change to it affects both.
		db.execSQL("CREATE TABLE IF NOT EXISTS event_single" + columns);
		db.execSQL("CREATE TABLE IF NOT EXISTS event_group" + columns);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A table added in onCreate must be listed here too. Otherwise it keeps its old layout
		// after an upgrade, because IF NOT EXISTS skips recreating it.
		String[] tables = { "event_list", "event_detail", "event_recommend", "bm_user", "bm_publisher",
				"comments", "event_single", "event_group" };
		for (String table : tables)
			db.execSQL("DROP TABLE IF EXISTS " + table);
		onCreate(db);
	}
}
