/*
 * Parcelable creator that rebuilds a FileTraversal from a Parcel. It reads a filename string and
 * then a list loaded with FileTraversal's class loader, assigning both fields directly. The reads
 * must follow the same order in which the parcel was written.
 */
package com.milanix.itime.model.profile;

import android.os.Parcel;
import android.os.Parcelable;

class FileTraversalCreator implements Parcelable.Creator<FileTraversal> {
    @Override
    public FileTraversal[] newArray(int size) {
        return null;
    }

    @Override
    public FileTraversal createFromParcel(Parcel source) {
        FileTraversal mFileTraversal = new FileTraversal();
        mFileTraversal.filename = source.readString();
        mFileTraversal.filecontent = source
                .readArrayList(FileTraversal.class.getClassLoader());
        return mFileTraversal;
    }
}
