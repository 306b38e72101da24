/*
 * Shows a single location on a Baidu map, taken from intent extras: latitude, longitude, an
 * address and a type. onCreate makes sure the application's shared BMapManager exists before
 * inflating the layout. showLocation then reads the extras and picks the header title from the
 * type. It centres the map at zoom 18 on the point and adds one marker there. It also opens a
 * popup with the address above the marker. Degrees are multiplied by 1E6 and truncated to int, so
 * 39.915 becomes 39915000. The lifecycle callbacks forward pause, resume, save, restore and
 * destroy to the MapView and report page start and end to analytics.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as its own click listener, so the header back button is routed through onClick below.
 */
public class MapDetailActivity extends Activity implements View.OnClickListener {
	// 上下文
	private Context context = null;
	// app
	private BaseApplication app;
	// mapview
	private MapView mapView = null;
	// mapcontroller
	private MapController mapController = null;
	// PopupOverlay
	private PopupOverlay popupOverlay;
	// popView
	private View popView;
	// popText
	private TextView popText;
	// OverlayItem
	private OverlayItem overlayItem;
	// 左标题
	private TextView headerText;
	// 左头按键
	private LinearLayout headerLeft;
	// 类型
	private int type;
	// 地址
	private String address;
	// LATITUDE
	private double latitude;
	// LONGITUDE
	private double longitude;

	@Override
	// 创建方法
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getApplication();
		// The map manager must exist and be initialised before setContentView inflates the layout
		// holding the MapView; it is stored on the application, so it is created only once and
		// later openings of this screen reuse it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(app);
			app.mBMapManager.init(new BaseApplication.MapGeneralListener());
		}
		setContentView(R.layout.activity_map_detail);
		// 加入Activity控制堆栈
		app.addClearActivity(this);
		// showLocation
		showLocation();
	}

	// showLocation
	private void showLocation() {
		// context
		context = this;
		// 传参
		if (getIntent().getExtras() != null) {
			// 纬度
			latitude = getIntent().getExtras().getDouble("lat");
			// 经度
			longitude = getIntent().getExtras().getDouble("lng");
			// 地址
			address = getIntent().getExtras().getString("address");
			// 类型
			type = getIntent().getExtras().getInt("type");
		}
		// 标题
		headerText = (TextView) findViewById(R.id.appheader_lefttxt);
		// 左侧按键
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		// 添加监听
		headerLeft.setOnClickListener(this);
		// 判断类型
		if (type == 1) {
			// Type 1 titles the screen as a meeting place and type 2 as a plain geographic
			// location; only the title differs, and the map setup below is the same for both.
			headerText.setText("邀约地点");
		} else if (type == 2) {
			headerText.setText("地理位置");
		} else {
			// 关闭
			finish();
			// With no extras, type keeps its default of 0 and lands here, so the screen closes
			// before the map view, marker or popup are set up and mapView stays null.
			return;
		}
		// mapview
		mapView = (MapView) findViewById(R.id.bmapView);
		// mapController
		mapController = mapView.getController();
		// 是否可以点击
		mapController.enableClick(true);
		// 缩放级别
		mapController.setZoom(18.0F);
		// 初始化弹出视图
		popView = LayoutInflater.from(context).inflate(R.layout.pop_map, null);
		// popText
		popText = (TextView) popView.findViewById(R.id.pop_text);
		// PopupListener
		MapPopupListener popupListener = new MapPopupListener(this);
		// PopupOverlay
		popupOverlay = new PopupOverlay(mapView, popupListener);
		// GeoPoint
		GeoPoint point = new GeoPoint((int) (latitude * 1E6),
				(int) (longitude * 1E6));
		// 定位地图到该点
		mapController.setCenter(point);
		// MarkerOverlay
		MarkerOverlay markerOverlay = new MarkerOverlay(getResources()
				.getDrawable(R.drawable.img_location), mapView);
		// OverlayItem
		overlayItem = new OverlayItem(point, "邀约地点", "");
		// Marker
		overlayItem.setMarker(getResources().getDrawable(
				R.drawable.img_location));
		// 添加
		markerOverlay.addItem(overlayItem);
		// 添加覆盖物至map
		mapView.getOverlays().add(markerOverlay);
		// 更新地图
		mapView.refresh();
		// 设置地址
		popText.setText(address);
		// 显示popView
		popupOverlay.showPopup(popView, overlayItem.getPoint(), 70);
	}

	// 坐标覆盖物
	public class MarkerOverlay extends ItemizedOverlay {
		/**
		 * The default marker drawable and map view go straight to ItemizedOverlay; the single item
		 * added in showLocation also sets the same drawable as its own marker.
		 */
		public MarkerOverlay(Drawable defaultMarker, MapView view) {
			super(defaultMarker, view);
		}

		/**
		 * Taps on the marker are reported as handled without doing anything else, so the popup
		 * stays as shown.
		 */
		@Override
		public boolean onTap(int index) {
			return true;
		}

		/**
		 * Taps elsewhere on the map are reported as not handled, leaving them to the map.
		 */
		@Override
		public boolean onTap(GeoPoint point, MapView view) {
			return false;
		}
	}

	@Override
	// 暂停
	protected void onPause() {
		// The map view is paused before the activity's own pause and resumed before its own
		// resume, keeping the map in step with the screen.
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPageEnd("MapDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	// 恢复
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onPageStart("MapDetailActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	// 销毁
	protected void onDestroy() {
		// mapView is null when showLocation closed the screen early because of an unknown type, so
		// it is only destroyed if it was looked up.
		if (mapView != null) {
			mapView.destroy();
		}
		super.onDestroy();
	}

	@Override
	// 保存状态
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view writes its own state into the same bundle the activity saves, and reads it
		// back in onRestoreInstanceState.
		mapView.onSaveInstanceState(outState);

	}

	@Override
	// 恢复状态
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	// 点击方法
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the header's left area is handled, and it closes the screen; any other view id is
		// ignored.
		case R.id.appheader_left:
			finish();
			break;
		default:
			break;
		}
	}
}
