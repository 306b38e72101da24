// Stand-in for the Baidu map SDK: engine state callbacks (the stand-in engine sends none).
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int state);

	void onGetPermissionState(int state);
}
