/*
 * Stores JSON strings keyed by integer ids in several two-column tables, and lists of EventMessage
 * rows in event_single and event_group, all through one writable SQLiteDatabase opened in the
 * constructor. Each save method first reads the key through the matching query method, then
 * updates or inserts inside a transaction, so read and write run on the same connection. Query
 * methods read only the first matching row and return its JSON column, or null. initTable must run
 * before saving to those tables if they do not already exist. After closeDB, every other method
 * uses a closed handle.
 */
package com.example.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.bean.EventMessage;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DBHelper helper;
	/**
	 * Shared by every method; opened once by the constructor and released only by closeDB.
	 */
	private SQLiteDatabase db;
	
	public DBManager(Context context) {
		helper = new DBHelper(context);
		db = helper.getWritableDatabase();
	}
	/**
	 * event_list, event_detail and event_recommend are dropped and recreated, so their cached rows
	 * are lost on each call, while bm_user, bm_publisher and comments are created only when absent
	 * and keep their rows.
	 */
	public void initTable(){
		db.execSQL("DROP TABLE IF EXISTS event_list");
		db.execSQL("CREATE TABLE event_list (type INTEGER PRIMARY KEY,json VARCHAR)");
		db.execSQL("DROP TABLE IF EXISTS event_detail");
		db.execSQL("CREATE TABLE event_detail (event_id INTEGER PRIMARY KEY,event_json VARCHAR)");
		db.execSQL("DROP TABLE IF EXISTS event_recommend");
		db.execSQL("CREATE TABLE event_recommend (user_id INTEGER PRIMARY KEY,recommend_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS bm_user (user_id INTEGER PRIMARY KEY,bm_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS bm_publisher (user_id INTEGER PRIMARY KEY,bm_json VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS comments (event_id INTEGER PRIMARY KEY, comment_json VARCHAR)");
	}
	
	/**
	 * Upsert keyed by eventType: an existing row has its json replaced, otherwise a new row is
	 * inserted.
	 */
	public void saveEventTypeList(int eventType,String json){
		db.beginTransaction();
		try {
			if(queryEventListByType(eventType) != null){
				ContentValues cv = new ContentValues();  
				cv.put("json", json);
				//修改  
				db.update("event_list", cv, "type = ?", new String[]{eventType+""});
				db.setTransactionSuccessful();
			}
			else {
					db.execSQL("INSERT INTO event_list VALUES(?,?)", new Object[] { eventType, json });
					db.setTransactionSuccessful();
			}
		} finally {
			// Commits only if setTransactionSuccessful was reached; an exception from update or
			// insert skips it, so the transaction rolls back.
			db.endTransaction();
		}
	}
	
	public void removeEventTypeList(int eventType){
		db.beginTransaction();
		try {
			// eventType is an int, so the concatenation always yields a plain numeric literal in
			// the WHERE clause.
			db.execSQL("DELETE FROM event_list WHERE type=" + eventType);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Returns null when no row matches or the stored json is NULL.
	 */
	public String queryEventListByType(int eventType)
	{
		// select json from event_list where type=eventType
		String result = null;
		// type is the primary key, so at most one row can match and reading only the first is
		// enough.
		Cursor c = db.rawQuery("SELECT * FROM  event_list WHERE type=" + eventType, null);
	    if (c.moveToNext()) {
	    	int index= c.getColumnIndex("json");
	    	result = c.getString(index);
	    	c.close();
	    }
	    else{
	    	c.close();
	    }
		return result;
	}
	
	/**
	 * Same upsert pattern as saveEventTypeList, applied to bm_user and its bm_json column.
	 */
	public void saveTicketJson(int userId, String ticketJson){
		db.beginTransaction();
		try {
			if(queryTicketById(userId) != null){
				ContentValues cv = new ContentValues();  
				cv.put("bm_json", ticketJson);
				//修改  
				db.update("bm_user", cv, "user_id = ?", new String[]{userId+""});
				db.setTransactionSuccessful();
			}
			else {
					db.execSQL("INSERT INTO bm_user VALUES(?,?)", new Object[] { userId, ticketJson });
					db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}
	
	public String queryTicketById(int userId)
	{
		String result = null;
		Cursor c = db.rawQuery("SELECT * FROM bm_user WHERE user_id=" + userId, null);
	    if (c.moveToNext()) {
	    	int index= c.getColumnIndex("bm_json");
	    	result = c.getString(index);
	    	c.close();
	    }
	    else{
	    	c.close();
	    }
		return result;
	}
	
	/**
	 * Returns recommend_json for the user, or null when no row exists.
	 */
	public String queryEventRecommendById(int userId){
		String result = null;
		Cursor c = db.rawQuery("SELECT * FROM event_recommend WHERE user_id=" + userId, null);
	    if (c.moveToNext()) {
	    	int index= c.getColumnIndex("recommend_json");
	    	result = c.getString(index);
	    	c.close();
	    }
	    else{
	    	c.close();
	    }
		return result;
	}
	
	public String queryBmPublisherById(int publisherId){
		String result = null;
		Cursor c = db.rawQuery("SELECT * FROM bm_publisher WHERE user_id=" + publisherId, null);
	    if (c.moveToNext()) {
	    	int index= c.getColumnIndex("bm_json");
	    	result = c.getString(index);
	    	c.close();
	    }
	    else{
	    	c.close();
	    }
		return result;
	}
	
	/**
	 * Same upsert pattern as saveEventTypeList, applied to bm_publisher.
	 */
	public void saveBmPublisherJson(int publisherId, String bmJson){
		db.beginTransaction();
		try {
			if(queryBmPublisherById(publisherId) != null){
				ContentValues cv = new ContentValues();  
				cv.put("bm_json", bmJson);
				//修改  
				db.update("bm_publisher", cv, "user_id = ?", new String[]{publisherId+""});
				db.setTransactionSuccessful();
			}
			else {
					db.execSQL("INSERT INTO bm_publisher VALUES(?,?)", new Object[] { publisherId, bmJson });
					db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Insert-only: when a row for userId already exists, nothing is written and the stored JSON is
	 * left unchanged.
	 */
	public void saveRecommendEventJson(int userId, String json){
		db.beginTransaction();
		try {
			if(!hasValue("event_recommend","user_id",userId)){
				db.execSQL("INSERT INTO event_recommend VALUES(?,?)", new Object[] { userId, json });
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}		
	}
	
	//TODO 更新
	public void saveEventJson(int eventId, String json){
		db.beginTransaction();
		try {
			db.execSQL("INSERT INTO event_detail VALUES(?,?)", new Object[] { eventId, json });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public void removeEventJson(int eventId){
		db.beginTransaction();
		try {
			db.execSQL("DELETE FROM event_detail WHERE event_id=" + eventId);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Same upsert pattern as saveEventTypeList, applied to comments and its comment_json column.
	 */
	public void saveCommentJson(int eventId, String json){
		db.beginTransaction();
		try {
			if(queryCommentsById(eventId) != null){
				ContentValues cv = new ContentValues();  
				cv.put("comment_json", json);
				//修改  
				db.update("comments", cv, "event_id = ?", new String[]{eventId+""});
				db.setTransactionSuccessful();
			}
			else {
					db.execSQL("INSERT INTO comments VALUES(?,?)", new Object[] { eventId, json });
					db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Replaces the whole contents of event_single in one transaction: if any insert fails, the
	 * rollback also undoes the clearTable delete. An empty list leaves the table empty.
	 */
	public void saveSPMessage(List<EventMessage> list) {
		db.beginTransaction();
		try {
			clearTable("event_single");
			for (EventMessage sm : list) {
				// The boolean is stored as 1 or 0; query turns 0 back into false and any other
				// value into true.
				int bmEnable;
				if (sm.isBm_enable())
					bmEnable = 1;
				else
					bmEnable = 0;
				// Values are positional, so this order must match the table's column order: id,
				// user name, title, content, picture path, bm flag, event time, publish time,
				// location, bm total.
				db.execSQL(
								"INSERT INTO event_single VALUES(?,?,?,?,?,?,?,?,?,?)",
								new Object[] { sm.getEvent_id(),
										sm.getUser_name(),
										sm.getEvent_title(),
										sm.getEvent_content(),
										sm.getPicture_path(), bmEnable,
										sm.getEvent_time(),
										sm.getPublish_time(),
										sm.getEvent_location(), sm.getBm_total() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * tableName and tableField are concatenated into the SQL unescaped. Returns true when at least
	 * one row matches.
	 */
	public boolean hasValue(String tableName, String tableField, int eventId){
		boolean result = false;
		Cursor c = db.rawQuery("SELECT * FROM "+tableName+" WHERE " + tableField +"="+ eventId, null);
		//判断是否有下一个  
	    if (c.moveToNext()) {
	    	result = true;
	    	c.close();
	    }
	    else{
	    	c.close();
	    }
		return result;
	}
	
	/**
	 * Returns event_json for the event, or null when no row exists.
	 */
	public String queryEventDetailById(int eventId)
	{
		// select event_json from event_detail where event_id=eventId
		String result = null;
		Cursor c = db.rawQuery("SELECT * FROM event_detail WHERE event_id=" + eventId, null);
	    //判断是否有下一个  
	    if (c.moveToNext()) {
	    	//获取每一列的值  
	    	int index= c.getColumnIndex("event_json");
	    	result = c.getString(index);
	    	c.close();
	    }
	    else
	    	c.close();
		return result;
	}
	
	public String queryCommentsById(int eventId)
	{
		String result = null;
		Cursor c = db.rawQuery("SELECT * FROM comments WHERE event_id=" + eventId, null);
	    //判断是否有下一个  
	    if (c.moveToNext()) {
	    	//获取每一列的值  
	    	int index= c.getColumnIndex("comment_json");
	    	result = c.getString(index);
	    	c.close();
	    }
	    else
	    	c.close();
		return result;
	}
	
	/**
	 * Runs without a transaction or an existence check; when no row has this eventId, zero rows
	 * change and nothing is inserted.
	 */
	public void updateJson(int eventId, String json){
		ContentValues cv = new ContentValues();  
		cv.put("event_json", json);
		//修改  
		db.update("event_detail", cv, "event_id = ?", new String[]{eventId+""});
	}
	
	/**
	 * Maps each row of the chosen table to an EventMessage. Several column names differ from the
	 * field names: time fills event_time, post_time fills publish_time, location fills
	 * event_location and renqi fills bm_total.
	 */
	public List<EventMessage> query(int table_num) {
		ArrayList<EventMessage> eventlist = new ArrayList<EventMessage>();
		Cursor cursor = queryTheCursor(table_num);
		while (cursor.moveToNext()) {// 利用游标遍历所有数据对象
			EventMessage sm = new EventMessage();

			int _id = cursor.getInt(cursor.getColumnIndex("event_id"));
			sm.setEvent_id(_id);
			String user_name = cursor.getString(cursor
					.getColumnIndex("user_name"));
			sm.setUser_name(user_name);
			String event_title = cursor.getString(cursor
					.getColumnIndex("event_title"));
			sm.setEvent_title(event_title);
			String event_content = cursor.getString(cursor
					.getColumnIndex("event_content"));
			sm.setEvent_content(event_content);
			String picture_path = cursor.getString(cursor
					.getColumnIndex("picture_path"));
			sm.setPicture_path(picture_path);
			int bmEnable = cursor.getInt(cursor.getColumnIndex("bm_enable"));
			if (bmEnable == 0)
				sm.setBm_enable(false);
			else
				sm.setBm_enable(true);
			String event_time = cursor.getString(cursor.getColumnIndex("time"));
			sm.setEvent_time(event_time);
			String publish_time = cursor.getString(cursor
					.getColumnIndex("post_time"));
			sm.setPublish_time(publish_time);
			String event_location = cursor.getString(cursor
					.getColumnIndex("location"));
			sm.setEvent_location(event_location);
			int renqi;
			renqi = cursor.getInt(cursor.getColumnIndex("renqi"));

			sm.setBm_total(renqi);
			eventlist.add(sm);
		}
		cursor.close();
		// Rows read in cursor order A, B, C are returned as C, B, A.
		return revertList(eventlist);
	}

	/**
	 * 1 selects event_single; any other value, including 0 or 2, selects event_group. The caller
	 * must close the returned cursor.
	 */
	public Cursor queryTheCursor(int table_num) {
		Cursor c;
		if (table_num == 1)
			c = db.rawQuery("SELECT * FROM event_single", null);
		else
			c = db.rawQuery("SELECT * FROM event_group", null);
		return c;
	}

	/**
	 * Builds a new list and leaves the input unchanged: for size 3 it copies indices 2, 1 and 0 in
	 * that order. An empty input yields an empty list.
	 */
	public List<EventMessage> revertList(List<EventMessage> list) {
		List<EventMessage> reverse_list = new ArrayList<EventMessage>();
		int i = list.size();
		while (i > 0) {
			reverse_list.add(list.get(i - 1));
			i--;
		}
		return reverse_list;
	}

	/**
	 * Removes every row but keeps the table; the name is concatenated into the SQL.
	 */
	public void clearTable(String table_name) {
		String sql = "DELETE FROM " + table_name + ";";
		db.execSQL(sql);
	}
	
	/**
	 * close database
	 */
	public void closeDB() {
		db.close();
	}
	/**
	 * 
	 * @param tableName 表名
	 * @return if exist return true,else return false
	 */
	public boolean tabbleIsExist(String tableName){
		boolean result = false;
		if(tableName == null){
		return false;
		}
		try {
		String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
		Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim()});

		if(cursor.moveToNext()){

		int count = cursor.getInt(0);
		if(count>0){
		result = true;
		}
		}

		} catch (Exception e) {
		}
		return result;
		}
}
