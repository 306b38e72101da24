/*
 * File helpers: appending lines to a behaviour log, zipping one file, saving a bitmap as JPEG,
 * downloading a file by URL, and thin wrappers over java.io.File. Streams are opened in
 * try-with-resources, so they close even when a copy fails. copy moves bytes through an 8 KB
 * buffer for both zipping and downloading.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.milanix.itime.cache.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件操作、行为日志
 */
public class FileUtil {

	/** 行为日志: 每行 "时间,页面,动作" 追加到 StoragePaths.recordPath */
	public static void writeRecord(Context context, String tag) {
		File file = new File(StoragePaths.recordPath);
		// FileWriter cannot create missing parent folders, so they are made first.
		file.getParentFile().mkdirs();
		// true opens the file for append, so each call adds one line after the old ones.
		try (FileWriter writer = new FileWriter(file, true)) {
			// The page column is the simple class name of the context passed in, such as an
			// activity's name.
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + ","
					+ context.getClass().getSimpleName() + "," + tag + "\n");
		} catch (IOException e) {
			// Write errors are only printed; the caller is not told.
			e.printStackTrace();
		}
	}

	public static long getFileSizes(String path) {
		// length() returns 0 for a missing file rather than failing.
		return new File(path).length();
	}

	/** 把 src 打包成 zip 文件，包内文件名 entry */
	public static void zipFile(String src, String entry, String zip) throws IOException {
		try (InputStream in = new FileInputStream(src);
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(entry));
			copy(in, out);
			out.closeEntry();
		}
	}

	public static void delFile(String path) {
		// The result of delete is ignored, so a missing file is not reported.
		new File(path).delete();
	}

	public static boolean isExit(String path) {
		return new File(path).exists();
	}

	public static void saveBtpToFile(Context context, Bitmap bitmap, String path) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			// 100 is the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/** 下载语音文件到 StoragePaths.getRecordPath()，返回本地路径，失败返回"" */
	public static String down(String url) throws IOException {
		File dir = new File(StoragePaths.getRecordPath());
		dir.mkdirs();
		// The local name is the URL's last path segment, so a later download with the same name
		// overwrites the file.
		File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
			copy(in, out);
			// A failed read or write throws IOException, so a path comes back only after the whole
			// body has been copied.
			return file.getPath();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 at the end of the stream; only the len bytes actually read are written.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
