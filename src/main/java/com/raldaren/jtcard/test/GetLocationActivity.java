/*
 * Lets the user pick a place on an AMap map and hands it back to the calling screen as an address
 * string and a LatLng. onCreate seeds the coordinates from the "lat" and "lng" extras, then starts
 * the map's blue dot and a location client; the first successful fix places the marker and stops
 * the client. A keyword search in the current city shows its results in a popup, and picking one
 * or dragging the marker also moves the marker. Each marker placement starts an asynchronous
 * reverse geocode whose result overwrites the city and address, and the confirm button returns
 * whatever the fields hold at that moment.
 */
package com.raldaren.jtcard.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.error.PoiPopupWindow;
import app.util.StatusBarUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.raldaren.jtcard.R;

import java.util.ArrayList;

/**
 * 选取位置界面
 */
public class GetLocationActivity extends Activity implements View.OnClickListener, AMap.OnMyLocationChangeListener,
		GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, AMapLocationListener {
	/**
	 * Taken once from mapView in onCreate; every marker, camera move and blue-dot setting goes
	 * through it.
	 */
	public AMap aMap;
	public MapView mapView = null;

	public MyLocationStyle myLocationStyle;
	public TextView cityText, addressText;

	// 搜索
	public EditText searchInput;
	/**
	 * Current pick, returned on confirm. Overwritten by a location fix, blue-dot updates (until a
	 * marker is shown), a POI pick and a marker drag.
	 */
	public double latitude, longitude;
	/**
	 * City that scopes POI searches; null until a location fix or a reverse geocode result sets
	 * it. Picking a POI changes only cityText, not this field.
	 */
	public String city;
	public Button searchButton;
	public PoiSearch poiSearch;
	public PoiPopupWindow poiPopup;
	/**
	 * Results of the latest POI search; the popup's click positions index into this list, so it is
	 * replaced only together with the popup.
	 */
	public ArrayList<PoiItem> poiItems;

	public GeocodeSearch geocodeSearch;
	public AMapLocationClient locationClient;
	/**
	 * The single marker shown, replaced on every showLocation call; null until the first one,
	 * which is what stops onMyLocationChange from moving the coordinates.
	 */
	public Marker marker;
	public AMapLocationClientOption locationOption;

	// 开始定位
	private void startLocating() throws Exception {
		// 初始化定位蓝点样式类
		myLocationStyle = new MyLocationStyle();
		// The blue dot reports through onMyLocationChange, a source separate from the
		// AMapLocationClient below, whose fixes arrive in onLocationChanged.
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		myLocationStyle.showMyLocation(true);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);

		aMap.setOnMyLocationChangeListener(this);

		locationClient = new AMapLocationClient(this);
		locationOption = new AMapLocationClientOption();
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置为高精度定位模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationClient.setLocationOption(locationOption);

		// Fixes arrive asynchronously in onLocationChanged, which stops and frees this client
		// after the first one with error code 0.
		locationClient.startLocation();
	}

	/**
	 * 绑定控件，设置控件点击监听
	 */
	private void bindViews() {
		findViewById(R.id.problemlist_back_iv).setOnClickListener(this);

		searchButton = (Button) findViewById(R.id.getlocation_search_btn);
		searchButton.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.getlocation_input_et);
		cityText = (TextView) findViewById(R.id.getlocation_city_tv);
		addressText = (TextView) findViewById(R.id.getlocation_address_tv);
		findViewById(R.id.getlocation_sure_tv).setOnClickListener(this);
	}

	/**
	 * 搜索周边
	 * 
	 * @throws AMapException
	 */
	private void searchPoi() throws AMapException {
		final String keyword = searchInput.getText().toString();
		// An empty keyword starts no search, so no popup appears.
		if (keyword != null && !keyword.equals("")) {
			// The empty second argument sets no POI type; city may still be null if no fix or
			// reverse geocode has arrived yet.
			PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
			query.setPageSize(20);// 设置每页最多返回多少条poiitem
			query.setPageNum(1);// 设置第一页

			poiSearch = new PoiSearch(this, query);
			poiSearch.setOnPoiSearchListener(this);
			// The result comes back later in onPoiSearched.
			poiSearch.searchPOIAsyn();// 异步搜索
		}
	}

	/**
	 * 按钮点击监听
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.problemlist_back_iv:
			finish();
			break;
		case R.id.getlocation_search_btn:
			try {
				searchPoi();
			} catch (AMapException e) {
				e.printStackTrace();
			}
			// 收起键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.getlocation_sure_tv:
			// Without a fix, pick or drag, these are still the coordinates from the starting
			// extras, or 0.0 when none were passed.
			LatLng ll = new LatLng(latitude, longitude);
			Intent data = new Intent();
			data.putExtra("address", addressText.getText().toString());
			data.putExtra("LatLng", ll);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	/**
	 * 初始化设置状态栏透明
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getlocation_layout);

		StatusBarUtil.setTranslucentStatus(this);
		StatusBarUtil.setFitsSystemWindows(this, false);
		View decorView = getWindow().getDecorView();
		int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		decorView.setSystemUiVisibility(option);
		StatusBarUtil.fitStatusBarHeight(this, findViewById(R.id.getlocation_top_layout));

		Intent intent = getIntent();
		// Both default to 0.0 when the caller passes no coordinates.
		latitude = intent.getDoubleExtra("lat", 0.0);
		longitude = intent.getDoubleExtra("lng", 0.0);

		mapView = (MapView) findViewById(R.id.getlocation_map);
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		try {
			geocodeSearch = new GeocodeSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		geocodeSearch.setOnGeocodeSearchListener(this);

		// Views are bound before locating starts, so cityText and addressText exist when the first
		// fix is written into them.
		bindViews();

		try {
			startLocating();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 销毁地图、定位监听
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Null here when stopLocating already freed the client after a successful fix.
		if (null != locationClient) {
			locationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		if (null != loc) {
			// Only error code 0 counts as a fix; any other code leaves the coordinates, marker and
			// texts unchanged.
			if (loc != null && loc.getErrorCode() == 0) {
				latitude = loc.getLatitude();
				longitude = loc.getLongitude();

				// showLocation reads the latitude and longitude fields, not just its argument, so
				// they are set first.
				showLocation(new LatLng(latitude, longitude), true);

				stopLocating();

				city = loc.getCity();
				cityText.setText(city);
				// This detail is shown at once and is later replaced by the reverse geocode that
				// showLocation started, if that lookup returns 1000.
				addressText.setText(loc.getLocationDetail());
			} else {
				String errText = "定位失败," + loc.getErrorCode() + ": " + loc.getErrorInfo();
			}
		}
	}

	@Override
	public void onMyLocationChange(Location loc) {
		// Updates only the returned coordinates, and only while no marker is shown, so a fix, pick
		// or drag keeps the coordinates of the shown marker and address.
		if (marker != null) {
			return;
		}
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();

	}

	/**
	 * 暂停地图
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}

	/**
	 * poi搜索监听
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 1000 is success. A failed search has no result to show.
		if (rCode != 1000) {
			return;
		}
		// Kept so the item click listener can map a clicked row back to its PoiItem.
		poiItems = result.getPois();

		poiPopup = new PoiPopupWindow(this, poiItems, itemClickListener);
		poiPopup.showAtLocation((View) findViewById(R.id.getlocation_layout), Gravity.BOTTOM, 0, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int status) {
	}

	/**
	 * 周边地址选择列表点击监听
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position is the row in the popup, which was built from this same list.
			PoiItem item = poiItems.get(position);
			latitude = item.getLatLonPoint().getLatitude();
			longitude = item.getLatLonPoint().getLongitude();
			LatLng ll = new LatLng(latitude, longitude);

			showLocation(ll, false);

			cityText.setText(item.getCityName());
			// The POI title stays until the reverse geocode from showLocation answers, then the
			// formatted address replaces it.
			addressText.setText(item.getTitle());

			if (poiPopup != null) {
				poiPopup.dismiss();
			}
		}
	};

	// 根据逆编码地址进行坐标定位返回结果做显示操作
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int status) {
		// A failed lookup leaves the city and address as they were.
		if (status != 1000) {
			return;
		}
		RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
		String address = regeocodeAddress.getFormatAddress();
		city = regeocodeAddress.getCity();
		cityText.setText(city);
		addressText.setText(address);
	}

	/**
	 * 重新显示地图
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 保存地图
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 地图上显示标准的方法
	 * 
	 * @param latlng
	 * @param move
	 */
	private void showLocation(LatLng latlng, boolean move) {
		// Removing the old marker first keeps at most one marker from this method on the map.
		if (marker != null) {
			marker.remove();
		}
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latlng);
		markerOptions.title("位置");
		markerOptions.draggable(true);
		markerOptions.icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.track_client_red)));
		markerOptions.setFlat(true);
		marker = aMap.addMarker(markerOptions);

		// Each marker is draggable, and a drag end comes back here through this listener.
		aMap.setOnMarkerDragListener(markerDragListener);
		// The camera centers on the latitude and longitude fields at zoom 13; every caller sets
		// those fields to the new point before calling.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));

		LatLonPoint llp = new LatLonPoint(latitude, longitude);
		// Looks up the address within 50 metres of the point, in AMap coordinates; the answer
		// arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(llp, 50, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	/**
	 * 位置标准点的拖拽事件发生变化监听
	 */
	public AMap.OnMarkerDragListener markerDragListener = new AMap.OnMarkerDragListener() {
		@Override
		public void onMarkerDrag(Marker draggedMarker) {
		}

		@Override
		public void onMarkerDragEnd(Marker draggedMarker) {
			// The final position becomes the returned pick.
			latitude = draggedMarker.getPosition().latitude;
			longitude = draggedMarker.getPosition().longitude;
			LatLng ll = new LatLng(latitude, longitude);

			// The dragged marker is removed and redrawn at the same point, and a new reverse
			// geocode starts for it.
			showLocation(ll, true);
		}

		@Override
		public void onMarkerDragStart(Marker draggedMarker) {
		}
	};

	public void stopLocating() {
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		// Nulling the client keeps onDestroy from freeing it a second time.
		locationClient = null;
	}
}
