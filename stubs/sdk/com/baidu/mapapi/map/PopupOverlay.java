// Stand-in for the Baidu map SDK: shows a popup view on its MapView (no placement on the map).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {
	private final MapView mapView;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.mapView = mapView;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		if (view.getParent() == null) {
			mapView.addView(view);
		}
	}
}
