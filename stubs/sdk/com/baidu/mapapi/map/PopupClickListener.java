// Stand-in for the Baidu map SDK: popup click callback (the stand-in sends none).
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
