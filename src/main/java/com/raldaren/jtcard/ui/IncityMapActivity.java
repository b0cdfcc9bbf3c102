/*
 * Shows one bus line on an AMap map and keeps its buses' positions up to date. onCreate reads the
 * station list, the line entity and the direction from the launching Intent. drawRouteAndStations
 * then passes each station's coordinate through GeoConvertUtil and draws a polyline plus a marker
 * for each station. RefreshHandler calls requestBusRealTime every 5 seconds; each bus in the
 * response goes through dispatchBusInfo to updateBusMarker, which moves, adds or removes markers
 * in busMarkers. onDestroy removes the overlays, recycles the icons and cancels the pending
 * refresh message.
 */
package com.raldaren.jtcard.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppHelper;
import app.util.GeoConvertUtil;
import app.util.HttpUtils;
import app.util.HttpUtils.HttpCallback;
import app.util.StatusBarUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.raldaren.jtcard.R;
import com.raldaren.jtcard.app.BaseApplication;
import com.raldaren.jtcard.entity.CarInfo;
import com.raldaren.jtcard.entity.NewLineEntity;
import com.raldaren.jtcard.entity.NewStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IncityMapActivity extends Activity
		implements
			View.OnClickListener,
			AMap.OnMyLocationChangeListener {

	/**
	 * The MapView must receive the Activity's onCreate, onPause, onResume and onDestroy calls,
	 * which the lifecycle methods below forward to it.
	 */
	public MapView mapView = null;

	public AMap aMap;

	public Polyline routeLine;
	/**
	 * AMap-side coordinates in the same order as stations, so an index picks the same station in
	 * both lists; createStationMarkerOptions relies on this.
	 */
	public List<LatLonPoint> routePoints;

	/**
	 * 定位蓝点
	 */
	public MyLocationStyle locationStyle;

	public ArrayList<NewStation> stations;

	public ArrayList<Marker> stationMarkers = new ArrayList<Marker>();
	/**
	 * Bus markers keyed by the bus number as a string ("" + clid); updateBusMarker creates the map
	 * on the first bus it receives.
	 */
	public HashMap<String, Marker> busMarkers;

	/**
	 * Each icon getter stores its newest descriptor here so that recycleIcons can free it during
	 * clearMap.
	 */
	public BitmapDescriptor startIcon;
	public BitmapDescriptor endIcon;
	public BitmapDescriptor busIcon;

	// 刷新车辆位置的消息
	private final int REFRESH_BUS = 0;

	/**
	 * Taken from the "sxx" extra and sent unchanged as "direction" in the real-time request.
	 */
	public String direction;

	public NewLineEntity lineEntity;


	public BaseApplication app;
	public RefreshHandler refreshHandler;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.initStatusBar(this);
		setContentView(R.layout.ssgj_layout);
		app = (BaseApplication) getApplication();
		StatusBarUtil.setTopViewPadding(this, findViewById(R.id.ssgj_top_layout));

		mapView = (MapView) findViewById(R.id.getlocation_map);
		// mapView.onCreate has to run before getMap, or the map has no state to return.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.reloadMap();

		Intent it = getIntent();
		stations = (ArrayList<NewStation>) it.getSerializableExtra("ZDINFO");
		lineEntity = (NewLineEntity) it.getSerializableExtra("lineEntity");
		direction = it.getStringExtra("sxx");

		// The first REFRESH_BUS is only queued, so the first request runs after onCreate returns
		// and after the stations and route have been drawn.
		refreshHandler = new RefreshHandler();

		initBackButton();
		initLocation();
		drawRouteAndStations();
		refreshHandler.sendEmptyMessage(REFRESH_BUS);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearMap();
		mapView.onDestroy();

		// Removing the queued message breaks the 5-second loop; otherwise handleMessage would keep
		// rescheduling itself after the Activity is gone.
		refreshHandler.removeMessages(REFRESH_BUS);
		refreshHandler = null;
	}

	private void initBackButton() {
		findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
	}

	/**
	 * Posts {routeName, direction} to getBusRealTime. Only a "result" of "00" is processed, by
	 * walking responseBody.data.data; any other result is dropped silently. Each element is turned
	 * into a CarInfo: busNo is parsed as an int (it must be numeric text), stationNo, lat and lon.
	 * Because a request is sent every 5 seconds, a network failure shows the toast again on each
	 * failed poll.
	 */
	private void requestBusRealTime() {
		JSONObject json = new JSONObject();
		json.put("routeName", lineEntity.getLineName());// 线路名称
		json.put("direction", direction);

		String url = AppHelper.busQrInterfaceUrl + "getBusRealTime";
		HttpUtils.postJson(
				url, json,
				new HttpCallback() {

					@Override
					public void onSuccess(String response) {

						JSONObject result = JSON.parseObject(response);
						if (result.getString("result").equals("00")) {
							JSONArray buses = result
									.getJSONObject("responseBody")
									.getJSONObject("data").getJSONArray("data");
							for (int i = 0; i < buses.size(); i++) {
								JSONObject busJson = buses.getJSONObject(i);
								CarInfo carInfo = new CarInfo();
								carInfo.setClid(Integer.parseInt(busJson
										.getString("busNo")));
								carInfo.setZdid(busJson.getInteger("stationNo"));
								carInfo.setLatitude(busJson.getDouble("lat"));
								carInfo.setLongitude(busJson.getDouble("lon"));
								IncityMapActivity.dispatchBusInfo(IncityMapActivity.this, carInfo);
							}
						}
					}

					@Override
					public void onFailure(String... reason) {
						Toast.makeText(IncityMapActivity.this, "请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * A static hook that sends one parsed bus to the Activity's private updateBusMarker.
	 */
	public static void dispatchBusInfo(IncityMapActivity activity, CarInfo carInfo) {
		activity.updateBusMarker(carInfo);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void initLocation() {
		locationStyle = new MyLocationStyle();
		// The blue location dot refreshes every 2000 ms in LOCATION_TYPE_LOCATE mode, which places
		// the dot once without following the user.
		locationStyle.interval(2000);
		locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationStyle(locationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
	}

	/**
	 * Builds routePoints, draws the line, moves the camera to the first point at zoom 12, then
	 * adds the markers. With 5 stations, the markers for indices 1, 2 and 3 are added first, then
	 * 0 and then 4. With an empty list, list.get(0) throws and the catch logs it, so no markers
	 * are drawn. With one station the inner loop does not run, and index 0 is added twice, each
	 * time with the start icon.
	 */
	private void drawRouteAndStations() {
		routePoints = new ArrayList<LatLonPoint>();
		for (int i = 0; i < this.stations.size(); i++) {
			NewStation station = this.stations.get(i);
			LatLng baiduLatLng = new LatLng(station.getLat(), station.getLon());
			LatLng amapLatLng = GeoConvertUtil.baiduToAmapLatLng(this, baiduLatLng);
			routePoints.add(new LatLonPoint(amapLatLng.latitude,
					amapLatLng.longitude));
		}

		try {
			List<LatLng> list = GeoConvertUtil.toLatLngList(routePoints);
			PolylineOptions polylineOption = new PolylineOptions();
			routeLine = this.aMap.addPolyline(polylineOption.addAll(list)
					.color(getLineColor()).width(getLineWidth()));
			// dynamic changes the camera position
			this.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					list.get(0).latitude, list.get(0).longitude), 12));

			if (this.stations.size() < 1)
				return;

			// dynamic add bus station
			for (int i = 1; i < this.stations.size() - 1; i++) {
				Marker marker = this.aMap
						.addMarker(createStationMarkerOptions(i));
				this.stationMarkers.add(marker);
			}

			// dynamic add bus station
			Marker marker = this.aMap.addMarker(createStationMarkerOptions(0));
			this.stationMarkers.add(marker);

			Marker lastStationMarker = this.aMap
					.addMarker(createStationMarkerOptions(this.stations.size() - 1));
			this.stationMarkers.add(lastStationMarker);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index 0 is tested first, so it always gets the start icon; the last index gets the end icon.
	 * Middle stations use the centred bus icon.
	 */
	private MarkerOptions createStationMarkerOptions(int index) {
		MarkerOptions markerOptions = new MarkerOptions() // 对应的设置方法setPosition
				.position(
						new LatLng(this.routePoints.get(index).getLatitude(),
								this.routePoints.get(index).getLongitude()))
				.title(getStationName(index))// 对应的设置方法setTitle
				.snippet(getStationSnippet(index));// 对应的设置方法setSnippet
		if (index == 0) {
			markerOptions.icon(getStartIcon());
		} else if (index == this.routePoints.size() - 1) {
			markerOptions.icon(getEndIcon());
		} else {
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.icon(getBusIcon());
		}
		return markerOptions;
	}

	public float getLineWidth() {
		return 18.0f;
	}

	public int getLineColor() {
		return Color.parseColor("#537edc");
	}

	/**
	 * Each call creates a new descriptor and overwrites the field, so recycleIcons frees only the
	 * one held when it runs.
	 */
	public BitmapDescriptor getEndIcon() {
		this.endIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.amap_end);
		return this.endIcon;
	}

	public BitmapDescriptor getStartIcon() {
		this.startIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.amap_start);
		return this.startIcon;
	}

	public String getStationName(int index) {
		return this.stations.get(index).getStationName();
	}

	public String getStationSnippet(int index) {
		return "";
	}

	public BitmapDescriptor getBusIcon() {
		this.busIcon = BitmapDescriptorFactory.fromResource(R.drawable.amap_bus);
		return this.busIcon;
	}

	/**
	 * Removes the line and every station and bus marker, empties the lists, recycles the icons and
	 * then clears the whole map. Any error in these steps is logged and stops the remaining steps.
	 */
	public void clearMap() {
		if (routeLine != null) {
			routeLine.remove();
			routeLine = null;
		}
		try {
			for (Marker marker : this.stationMarkers) {
				marker.remove();
			}
			if (this.busMarkers != null) {
				for (String key : this.busMarkers.keySet()) {
					Marker marker = this.busMarkers.get(key);
					marker.remove();
				}
				this.busMarkers.clear();
			}
			this.stationMarkers.clear();
			recycleIcons();
			this.routePoints.clear();
			aMap.clear(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void recycleIcons() {
		if (this.startIcon != null) {
			this.startIcon.recycle();
			this.startIcon = null;
		}
		if (this.endIcon != null) {
			this.endIcon.recycle();
			this.endIcon = null;
		}
		if (this.busIcon != null) {
			this.busIcon.recycle();
			this.busIcon = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.problemlist_back_iv :
				finish();
				break;
			case R.id.ssgj_line_iv :
				Intent it = new Intent(this, IncityLineActivity.class);

				it.putExtra("STATIONS", stations);
				startActivity(it);
				break;
			default :
				break;
		}
	}

	@Override
	public void onMyLocationChange(Location location) {
	}

	/**
	 * 刷新页面的handler
	 */
	public class RefreshHandler extends Handler {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			// 请求公交车数据
			refreshBuses(IncityMapActivity.this);
			sendEmptyMessageDelayed(REFRESH_BUS, 5000);
		}
	}

	/**
	 * 根据实时公交信息，更新车的显示
	 */
	private void updateBusMarker(CarInfo carInfo) {
		if (this.busMarkers == null) {
			this.busMarkers = new HashMap<String, Marker>();
		}

		LatLng baiduLatLng = new LatLng(carInfo.getLatitude(),
				carInfo.getLongitude());

		LatLng amapLatLng = GeoConvertUtil.baiduToAmapLatLng(this, baiduLatLng);
		System.out.println("carInfo.getClid()======" + carInfo.getClid());

		if (this.busMarkers.get("" + carInfo.getClid()) != null) {

			System.out.println("carInfo.getClid()====== NOT NULL");
			Marker marker = this.busMarkers.get("" + carInfo.getClid());
			// 如果车到终点，清除车
			if (carInfo.getZdid() == this.stations.get(this.stations.size() - 1)
					.getStationOrder()) {
				marker.remove();
				this.busMarkers.remove("" + carInfo.getClid());
			} else {
				marker.setPosition(amapLatLng);
			}
		} else if (carInfo.getZdid() != this.stations.get(this.stations.size() - 1)
				.getStationOrder()) {

			System.out.println("carInfo.getClid()====== IS NULL");

			MarkerOptions markerOptions = new MarkerOptions() // 对应的设置方法setPosition
					.position(amapLatLng).title("" + carInfo.getClid()).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
							.fromResource(R.drawable.bus_icon));

			Marker marker = this.aMap.addMarker(markerOptions);
			this.busMarkers.put("" + carInfo.getClid(), marker);
		}
	}

	public static void refreshBuses(IncityMapActivity activity) {
		activity.requestBusRealTime();
	}

}
