/*
 * Opens the app's SQLite database, building the schema from a bundled asset script on first
 * creation and migrating older schemas step by step on upgrade. Each lifecycle callback stores the
 * database it receives, and once that is set getWritableDatabase returns the stored handle instead
 * of asking the parent class again. executeSqlScript reads the whole asset, splits it at
 * semicolons and runs each chunk that is neither empty nor starts with a comment marker.
 */
package com.milanix.lib.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 数据库帮助类使用SQLiteOpenHelper管理数据库版本
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used only to open the asset script in executeSqlScript.
	 */
	private Context context;
	
	/**
	 * Set only from onCreate, onUpgrade or onDowngrade; it stays null until one of them has run.
	 */
	private SQLiteDatabase database;

	public DatabaseHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		// Returns the handle captured in a callback if there is one, and otherwise opens the
		// database through SQLiteOpenHelper.
		return database != null ? database : super.getWritableDatabase();
	}

	/**
	 * 当数据库不存在时调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		this.database = db;
		executeSqlScript(db, "db/table.sql");
		DebugLog.write("database", "oncreate database");
	}
	
	/**
	 * 当数据库版本更改时调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		this.database = db;

		DebugLog.write("--onUpgrade--", "数据库"+oldVersion+"升级到"+newVersion);

		// The blocks are cumulative because each later check uses <=, so an upgrade from 3 to 6
		// runs the <=3, <=4 and <=5 blocks in that order. The face table is created only when
		// starting from version 1.
		if (oldVersion == 1) {
			String sql = "CREATE TABLE face(id integer PRIMARY KEY,pid integer,name varchar(10),coverPath varchar(100),imgPath varchar(100),sort integer)";
			db.execSQL(sql);
		}
		
		if(oldVersion <= 2){
			db.execSQL("DELETE FROM chat");
			db.execSQL("DELETE FROM chatuser");
			
			db.execSQL("DROP TABLE IF EXISTS gift");
			db.execSQL("DROP TABLE IF EXISTS addchat");
			db.execSQL("DROP TABLE IF EXISTS iwant");
			db.execSQL("DROP TABLE IF EXISTS link");
			db.execSQL("DROP TABLE IF EXISTS reply");
			db.execSQL("DROP TABLE IF EXISTS dynamic");
			db.execSQL("DROP TABLE IF EXISTS dynamicreplay");
			
			db.execSQL("CREATE TABLE iwant(id integer PRIMARY KEY autoincrement,type integer,wantId integer,userName varchar(20),userHead varchar(100),userSex integer,goodsName varchar(50),supperNum integer,content varchar(140));");
		}
        
		if(oldVersion <= 3){
			db.execSQL("DROP TABLE IF EXISTS iwant");
			
			db.execSQL("CREATE TABLE person(id integer PRIMARY KEY,userId integer,userName varchar(20),userHead varchar(100),userSex integer,goodsName varchar(50),supperNum integer,tags varchar(100))");
		}
		
		// Drops and recreates chat and chatuser without the pk columns; the <=5 block below adds
		// those columns, so it must stay after this one.
		if(oldVersion <= 4){
			db.execSQL("DROP TABLE IF EXISTS chat");
			db.execSQL("DROP TABLE IF EXISTS chatuser");
			db.execSQL("DROP TABLE IF EXISTS gift");
			db.execSQL("DROP TABLE IF EXISTS addchat");
			db.execSQL("DROP TABLE IF EXISTS iwant");
			db.execSQL("DROP TABLE IF EXISTS link");
			db.execSQL("DROP TABLE IF EXISTS reply");
			db.execSQL("DROP TABLE IF EXISTS dynamic");
			db.execSQL("DROP TABLE IF EXISTS dynamicreplay");
			db.execSQL("DROP TABLE IF EXISTS commonlysentence");
			
			db.execSQL("CREATE TABLE chat(" +
					 "chatId integer PRIMARY KEY autoincrement," +
					 "\townerId  integer, " +
					 "\totherid  integer, " +
					 "\tchat    varchar(100), " +
					 "\tstate  \tinteger," +
					 "\ttype  \tinteger, " +
					 "\tsendtime  \tvarchar(32)," +
					 "\tchattime  \tvarchar(32)," +
					 "\tlocalpath  \tvarchar(100)," +
					 "\tupsucc  \tinteger" +
					 ");");
				
			db.execSQL("CREATE TABLE chatuser(" +
					 "id integer PRIMARY KEY autoincrement," +
					 "uid " +
					 "integer ," +
					 "\townerId  \tinteger, " +
					 "\tjid   \t    varchar(50)," +
					 "nickName varchar(32), " +
					 "headUrl  varchar(100)," +
					 "sex  integer, " +
					 "age\tinteger," +
					 "isTop  integer ," +
					 "updateTime long" +
					 ");");
		}
		
		// When starting from version 5, only these two columns are added to the existing chat
		// table, both defaulting to 0.
		if(oldVersion <= 5){
			db.execSQL("ALTER TABLE chat add pkId integer DEFAULT 0");
			db.execSQL("ALTER TABLE chat add pkState integer DEFAULT 0");
		}
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only records the handle for getWritableDatabase; the schema is left unchanged.
		this.database = db;
	}
	
	private void executeSqlScript(SQLiteDatabase db, String sqlScript) {
		try {
			InputStream is = context.getAssets().open(sqlScript);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();

			String content = new String(buffer, "UTF-8");
			// Chunks that are empty after trimming leading whitespace, such as text after the
			// final semicolon, are skipped below.
			String[] statements = StringUtils.delimitedListToStringArray(content, ";");
			for (String statement : statements) {
				String text = StringUtils.trimLeadingWhitespace(statement);
				// A chunk that starts with -- is skipped whole, including any SQL that follows the
				// comment line inside that chunk.
				if (!text.equals("") && !text.startsWith("--")) {
					DebugLog.debug(text);
					db.execSQL(text);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
