/*
 * Keeps a local SQLite store of saved user accounts and past searches by number, created through
 * SQLiteOpenHelper. Callers get the one shared helper from getInstance, then call the save, find,
 * update and delete methods. Each opens the writable database, runs a fixed SQL string with bound
 * arguments and closes the cursor and database through close before returning. A version bump
 * discards all rows, since onUpgrade drops both tables and rebuilds them empty.
 */
package com.zalveno.sdfy.common.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalveno.sdfy.common.model.Constant;
import com.zalveno.sdfy.user.model.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DataBaseTool extends SQLiteOpenHelper {

	// 用户信息表与历史查询表
	private final String[] CREATE_TBL = new String[] {
			"create table user(_id integer primary key autoincrement,"
					+ "username VARCHAR(30) ," + "password VARCHAR(30), "
					+ "photo VARCHAR(30), " + "nickname VARCHAR(30))",
			"create table history_search(_id integer primary key autoincrement,"
					+ "num VARCHAR(30) ,"
					+ "date VARCHAR(30))" };

	
	private final String insert_user = " insert into  user(username ,password, photo, nickname) values(?,?,?,?)";
	
	private final String delete_user = " delete from  user where username = ?";
	
	private final String select_user = " select * from  user";
	
	private final String select_user_username = " select * from  user where username = ?" ;
	
	private final String update_user = "update user set password=?, photo = ?, nickname = ? where username=?";
	
	
	private final String insert_inspect = " insert into  history_search(num ,date) values(?,?)";
	
	private final String select_inspect_num = " select * from  history_search where num=?";
	
	private final String select_inspect = " select * from  history_search";

	private static DataBaseTool db;

	private DataBaseTool(Context context) {
		super(context, Constant.HOSPITAL_NAME, null, Constant.DB_VERSION);
	}

	public static DataBaseTool getInstance(Context context) {
		// Lazy singleton without synchronization; the helper is built from the first context
		// passed, and later contexts are ignored.
		if (db == null) {
			db = new DataBaseTool(context);
		}
		return db;
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < CREATE_TBL.length; i++) {
			db.execSQL(CREATE_TBL[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS history_search");
		/** 重新创建两张空表 */
		onCreate(db);
	}
	
	/**
	 * 描述：保存用户信息
	 * 
	 * @param username 用户名
	 * @param password 密码
	 * @param photo 头像
	 * @param nickName 昵称
	 */
	public void saveUser(String username,String password,String photo,String nickName) {
		SQLiteDatabase db = getWritableDatabase();
		// Inserts without checking for an existing row, so a caller that wants one row per
		// username must check findUserByUsername first.
		db.execSQL(insert_user, new Object[]{username ,password, photo, nickName});
		close(null, db);
	}
	
	/**
	 * 描述：删除用户信息
	 * @param username 用户名
	 */
	public void deleteUser(String username) {
		SQLiteDatabase db = getWritableDatabase();
		// Removes every row with this username, since duplicates are allowed.
		db.execSQL(delete_user, new Object[]{username});
		close(null, db);
	}
	
	/**
	 * 描述：查找用户信息
	 * @param username 用户名
	 * @return true:存在
	 */
	public boolean findUserByUsername(String username) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery(select_user_username, new String[]{username});
		//判断是否有下一个
		boolean re = c.moveToNext();
		close(c, db);
		return re;
	}
	
	/**
	 * 描述：查找用户信息
	 * @return list
	 */
	public List<User> findUsers() {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery(select_user, null);
		List<User> list = new ArrayList<User>();
		while (c.moveToNext()) {
			User user = new User();
			// getColumnIndex returns -1 for a missing column, so these names must match the create
			// statement.
			user.setUsername(c.getString(c.getColumnIndex("username")));
			user.setPassword(c.getString(c.getColumnIndex("password")));
			user.setAvatar(c.getString(c.getColumnIndex("photo")));
			user.setNickName(c.getString(c.getColumnIndex("nickname")));
			list.add(user);
		}
		close(c, db);
		return list;
	}
	
	/**
	 * 描述：更新用户信息
	 * @param username 用户名
	 * @param password 密码
	 * @param photo 头像
	 * @param nickname 昵称
	 */
	public void updateUser(String username,String password,String photo,String nickname) {
		SQLiteDatabase db = getWritableDatabase();
		// Arguments follow the placeholder order, with username last for the where clause; every
		// row with that username is changed.
		db.execSQL(update_user, new Object[]{password, photo, nickname,username});
		close(null, db);
	}
	
	/**
	 * 描述：保存历史查询记录
	 * @param num 单号
	 * @param date 时间
	 */
	public void saveInspect(String num,String date){
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(insert_inspect, new Object[]{num ,date});
		close(null, db);
	}
	
	/**
	 * 描述：查找历史查询记录
	 * @return map
	 */
	public LinkedHashMap<String, String> findInspects(){
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery(select_inspect, null);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		while (c.moveToNext()) {
			// Keyed by number: a repeated number replaces the earlier date but keeps its first
			// position, so the map holds one entry per distinct number.
			map.put(c.getString(c.getColumnIndex("num")), c.getString(c.getColumnIndex("date")));
		}
		close(c, db);
		return map;
	}
	
	/**
	 * 描述：根据病历号查询是否已存在
	 * @param num 病历号
	 * @return true:存在
	 */
	public boolean findInspectByNum(String num){
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery(select_inspect_num, new String[]{num});
		//判断是否有下一个
		boolean re = c.moveToNext();
		close(c, db);
		return re;
	}
	
	/**
	 * Closes the database opened for this call; the next method reopens it through
	 * getWritableDatabase.
	 */
	private void close(Cursor c,SQLiteDatabase db){
		if(c != null){c.close();}
		if(db != null){db.close();}
	}
}
