/*
 * Fixes the database file name and schema version 6, the version onUpgrade migrates up to.
 */
package com.milanix.lib.database;

import android.content.Context;

public class ItimeDatabaseHelper extends DatabaseHelper {

	public static final String DB_NAME = "db_itime.db";
	public static final int VERSION = 6;
	
	public ItimeDatabaseHelper(Context context) {
		super(context, DB_NAME, VERSION);
	}

}
