/*
 * Builds the album list from the media store. One query returns every external image path, newest
 * first, and the paths are grouped by parent folder into FileTraversal items: filename holds the
 * folder's name and filecontent its paths. Because the map is a LinkedHashMap, folders keep the
 * order of their newest image, so the folder holding the most recent picture comes first.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.milanix.itime.model.profile.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地相册：按所在文件夹分组的图片（媒体库）
 */
public class ImgFileUtil {
	private final Context context;

	public ImgFileUtil(Context context) {
		this.context = context;
	}

	/** 每个有图片的文件夹一项，最新的图片在前 */
	public List<FileTraversal> LocalImgFileList() {
		// The key is the full folder path, so two folders with the same name in different places
		// stay separate.
		Map<String, FileTraversal> folders = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return new ArrayList<FileTraversal>();
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			File dir = new File(path).getParentFile();
			FileTraversal folder = folders.get(dir.getPath());
			if (folder == null) {
				folder = new FileTraversal();
				folder.filename = dir.getName();
				folder.filecontent = new ArrayList<String>();
				folders.put(dir.getPath(), folder);
			}
			folder.filecontent.add(path);
		}
		cursor.close();
		return new ArrayList<FileTraversal>(folders.values());
	}
}
