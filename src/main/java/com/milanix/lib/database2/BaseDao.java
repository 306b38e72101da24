/*
 * Base for data-access classes. Each call fetches the shared DatabaseHelper from BaseApplication
 * and returns its writable or readable SQLiteDatabase, so subclasses never hold a helper
 * themselves.
 */
package com.milanix.lib.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.milanix.itime.BaseApplication;
import com.milanix.lib.database.DatabaseHelper;
import com.milanix.lib.util.DebugLog;

/**
 * dao的基类
 */
public class BaseDao {
	protected Context context; 
	public BaseDao(Context context) {
		this.context = context;
	}
	
	protected SQLiteDatabase getWritableDb(){
		//获得会话上下文
		if(context == null){
			DebugLog.write("BaseDao======", "=====BaseDao:context == null======");
		}
		BaseApplication app = (BaseApplication)context.getApplicationContext();
		DatabaseHelper db = app.getDataBase();
		// Goes through DatabaseHelper's override, so a handle stored by its lifecycle callbacks is
		// reused.
		SQLiteDatabase sql = db.getWritableDatabase();
		return sql;
	}
	
	
	protected SQLiteDatabase getReadableDb(){
		BaseApplication app = (BaseApplication)context.getApplicationContext();
		DatabaseHelper db = app.getDataBase();
		SQLiteDatabase sql = db.getReadableDatabase();
		return sql;
	}
	
}
