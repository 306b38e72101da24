package com.milanix.itime.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一个本地图片文件夹: its name and the paths of its pictures.
 */
public class FileTraversal implements Parcelable {
	public String filename;
	public List<String> filecontent;

	public static final Parcelable.Creator<FileTraversal> CREATOR = new FileTraversalCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as FileTraversalCreator reads: filename, then the list.
		dest.writeString(filename);
		dest.writeList(filecontent);
	}
}
