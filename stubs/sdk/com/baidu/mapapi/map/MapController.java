// Stand-in for the Baidu map SDK: holds the zoom, centre and click setting of a MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	boolean clickable;
	float zoom;
	GeoPoint center;

	public void enableClick(boolean enable) {
		clickable = enable;
	}

	public void setZoom(float level) {
		zoom = level;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}
}
