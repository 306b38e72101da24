// Stand-in for the Umeng update SDK: the listener that receives the check result (0 update, 1 none).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
