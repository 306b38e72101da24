/*
 * A content provider whose only working call is openFile: every URI opens the same user_photo.jpg
 * in the app's files directory, read-write and created if missing. getType reports JPEG for any
 * URI, and query, insert, delete and update do nothing, returning null or 0.
 */
package com.milanix.lib.cropimage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 没有 SD 卡时相机写入的目标：应用 files 目录下的 user_photo.jpg（即调用方的 photoPath）
 */
public class InternalStorageContentProvider extends ContentProvider {
	/**
	 * Resolvers reach this provider through this authority, so it has to match the authority the
	 * provider is registered under.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.milanix.itime.cropimage/");

	@Override
	public boolean onCreate() {
		// There is nothing to set up; returning true reports a successful load.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Neither the uri nor the mode argument is consulted.
		return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "user_photo.jpg"),
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
