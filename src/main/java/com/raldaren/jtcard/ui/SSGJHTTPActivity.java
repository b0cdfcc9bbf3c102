/*
 * Shows one bus line on an AMap map and keeps its buses' positions current. onCreate reads the
 * station list, line entity and line state from the starting Intent, converts each station's GPS
 * coordinates to map coordinates, draws the route with start, end and intermediate station
 * markers, and starts RefreshHandler. Every five seconds loadCars posts the line code and state to
 * the server, and updateCarMarker adds, moves or removes one marker per car, keyed by its clid.
 * onDestroy removes the overlays, stops the refresh loop and destroys the map view, while pause
 * and resume are forwarded to the MapView.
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
import com.raldaren.jtcard.entity.CarInfo;
import com.raldaren.jtcard.entity.NewLineEntity;
import com.raldaren.jtcard.entity.NewStation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SSGJHTTPActivity extends Activity implements View.OnClickListener,
        AMap.OnMyLocationChangeListener {

    public MyLocationStyle locationStyle;
    public MapView mapView = null;
    public AMap aMap;
    public List<LatLonPoint> routePoints;
    public Polyline routeLine;
    /**
     * Station markers in the order drawRoute adds them, kept so clearMap can remove each one.
     */
    public ArrayList<Marker> stationMarkers = new ArrayList<Marker>();
    /**
     * Created lazily on the first car update, so clearMap checks it for null.
     */
    public HashMap<String, Marker> carMarkers;
    public ArrayList<NewStation> stations;
    public String lineState;
    public NewLineEntity lineEntity;

    public BitmapDescriptor start, end, bus;

    /**
     * Each of these three getters builds a new descriptor and replaces its field, so recycleIcons
     * releases the one created last.
     */
    public BitmapDescriptor getBusIcon() {
        bus = BitmapDescriptorFactory
                .fromResource(R.drawable.amap_bus);
        return bus;
    }

    public BitmapDescriptor getEndIcon() {
        end = BitmapDescriptorFactory
                .fromResource(R.drawable.amap_end);
        return end;
    }

    public BitmapDescriptor getStartIcon() {
        start = BitmapDescriptorFactory
                .fromResource(R.drawable.amap_start);
        return start;
    }

    public int getRouteColor() {
        return Color.parseColor("#537edc");
    }

    public float getRouteWidth() {
        return 18f;
    }

    /**
     * order indexes stations directly, which lines up with routePoints because drawRoute fills
     * routePoints in station order.
     */
    public String getStationName(int order) {
        return stations.get(order).getStationName();
    }

    public String getStationSnippet(int order) {
        return "";
    }

    /**
     * Needs routePoints filled by drawRoute first. Index 0 gets the start icon, the last index the
     * end icon, and every other station the bus icon centred on its point; with 5 stations, 0 is
     * start, 4 is end and 1 to 3 are bus markers.
     */
    private MarkerOptions createStationMarker(int order) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(routePoints.get(order).getLatitude(),
                routePoints.get(order).getLongitude())).title(getStationName(order))
                .snippet(getStationSnippet(order));

        if (order == 0) {
            markerOptions.icon(getStartIcon());
        } else if (order == routePoints.size() - 1) {
            markerOptions.icon(getEndIcon());
        } else {
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.icon(getBusIcon());
        }
        return markerOptions;

    }

    /**
     * Releases the cached bitmaps and nulls each field so a later getter builds a fresh one;
     * called from clearMap.
     */
    private void recycleIcons() {
        if (null != start) {
            start.recycle();
            start = null;
        }

        if (null != end) {
            end.recycle();
            end = null;
        }

        if (null != bus) {
            bus.recycle();
            bus = null;
        }
    }

    private void initBackButton() {
        findViewById(R.id.problemlist_back_iv).setOnClickListener(this);
    }

    /**
     * Cars missing from a reply keep their old markers, since only cars listed in catlist reach
     * updateCarMarker; a reply whose code is not "ok" is ignored, while a failed request shows a
     * short toast.
     */
    private void loadCars() {
        Map<String, String> params = new HashMap<>();
        params.put("lineCode", lineEntity.getLineCode());
        params.put("lineZT", lineState);

        HttpUtils.postWithParams(AppHelper.serverUrl + "/mobileintf/getcarList.do", params, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (jsonObject.getString("code").equals("ok")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("catlist");
                    ArrayList<CarInfo> cars = (ArrayList<CarInfo>) JSON.parseArray(jsonArray.toString(), CarInfo.class);
                    if (cars == null || cars.size() == 0) return;
                    for (int i = 0; i < cars.size(); i++) {
                        SSGJHTTPActivity.updateCar(SSGJHTTPActivity.this, cars.get(i));
                    }
                }
            }

            @Override
            public void onFailure(String... errorMsg) {
                Toast.makeText(SSGJHTTPActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static entry points that forward to the instance methods; RefreshHandler reaches loadCars
     * through refreshBuses.
     */
    public static void updateCar(SSGJHTTPActivity activity, CarInfo carInfo) {
        activity.updateCarMarker(carInfo);
    }

    public static void refreshBuses(SSGJHTTPActivity activity) {
        activity.loadCars();
    }

    /**
     * Shows the device location on the map with a 2000 ms update interval and enables the map's
     * own locate button.
     */
    private void initLocation() {
        locationStyle = new MyLocationStyle();
        locationStyle.interval(2000L);
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(locationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    /**
     * Converts each station with GeoConvertUtil.gpsToAmapLatLng before drawing, so routePoints and
     * every marker use the map's coordinates rather than raw GPS values.
     */
    private void drawRoute() {
        routePoints = new ArrayList<LatLonPoint>();
        for (int i = 0; i < stations.size(); i++) {
            NewStation entity = stations.get(i);
            LatLng amapLatLng = GeoConvertUtil.gpsToAmapLatLng(this, new LatLng(entity.getLat(), entity.getLon()));
            routePoints.add(new LatLonPoint(amapLatLng.latitude, amapLatLng.longitude));
        }

        try {
            List<LatLng> routeLatLngs = GeoConvertUtil.toLatLngList(routePoints);
            routeLine = aMap.addPolyline(new PolylineOptions().addAll(routeLatLngs)
                    .color(getRouteColor()).width(getRouteWidth()));

            // 聚焦于起点
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(routeLatLngs.get(0).latitude, routeLatLngs.get(0).longitude), 12));

            if (stations.size() < 1) return;
            // Intermediate stations go first, then the start and end markers; with two stations
            // this loop runs zero times and only those two are added, and with one station both
            // calls below use index 0 and get the start icon.
            for (int i = 1; i < stations.size() - 1; i++) {
                Marker stationMarker = aMap.addMarker(createStationMarker(i));
                stationMarkers.add(stationMarker);
            }
            Marker stationMarker = aMap.addMarker(createStationMarker(0));
            stationMarkers.add(stationMarker);

            stationMarker = aMap.addMarker(createStationMarker(stations.size() - 1));
            stationMarkers.add(stationMarker);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the polyline, station and car markers, recycles the icons and empties the lists
     * before aMap.clear(true); everything after the polyline sits in one catch, so an exception
     * skips the remaining steps and is only logged.
     */
    public void clearMap() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        try {
            for (Marker marker : stationMarkers) {
                marker.remove();
            }

            if (carMarkers != null) {
                Collection<String> carIds = carMarkers.keySet();
                for (String carId : carIds) {
                    Marker marker = carMarkers.get(carId);
                    marker.remove();
                }
                carMarkers.clear();
            }

            stationMarkers.clear();
            recycleIcons();
            routePoints.clear();
            aMap.clear(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.problemlist_back_iv:
                finish();
                break;
            case R.id.ssgj_line_iv:
                // Passes the stations under the key STATIONS, with the line entity and lineZT, to
                // the line detail screen.
                Intent intent = new Intent(this, GJLineHTTPActivity.class);
                intent.putExtra("STATIONS", stations);
                intent.putExtra("lineEntity", lineEntity);
                intent.putExtra("lineZT", lineState);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public RefreshHandler refreshHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        setContentView(R.layout.ssgj_layout);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setTopViewPadding(this,findViewById(R.id.ssgj_top_layout));
        mapView = (MapView) findViewById(R.id.getlocation_map);
        // MapView.onCreate gets the saved state before getMap is used; the null check keeps a map
        // object already held.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.reloadMap();
        Intent intent = getIntent();
        // These casts expect an ArrayList of NewStation under ZDINFO and a NewLineEntity under
        // lineEntity; without the station list, stations is null and the size call below throws.
        stations = (ArrayList<NewStation>) intent.getSerializableExtra("ZDINFO");
        lineEntity = (NewLineEntity) intent.getSerializableExtra("lineEntity");
        lineState = intent.getStringExtra("lineZT");

        String str = "station_list = " + stations.size();

        refreshHandler = new RefreshHandler();
        initBackButton();
        initLocation();
        drawRoute();
        // The first message is sent at once so cars load immediately; RefreshHandler then repeats
        // every five seconds.
        refreshHandler.sendEmptyMessage(0);
    }

    /**
     * Reloads the bus positions every five seconds.
     */
    public class RefreshHandler extends Handler {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            SSGJHTTPActivity.refreshBuses(SSGJHTTPActivity.this);

            // Each handled message schedules the next one, so the loop runs until onDestroy
            // removes the pending what-0 message.
            sendEmptyMessageDelayed(0, 5000);
        }
    }


    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearMap runs before mapView.onDestroy so overlays are removed while the map still
        // exists; removing the message and nulling the handler then end the refresh loop.
        clearMap();
        mapView.onDestroy();
        refreshHandler.removeMessages(0);
        refreshHandler = null;
    }

    /**
     * Keys markers by clid as a string. A car whose zdid equals the stationOrder of the last
     * station loses its marker, or gets none if new; any other car is moved, or added with a
     * centred bus_icon. With a last stationOrder of 20, car 7 reporting zdid 20 is removed, and
     * car 8 reporting zdid 5 for the first time is added.
     */
    private void updateCarMarker(CarInfo carInfo) {
        if (carMarkers == null) {
            carMarkers = new HashMap<>();
        }

        LatLng latLng = GeoConvertUtil.gpsToAmapLatLng(this, new LatLng(carInfo.getLatitude(), carInfo.getLongitude()));
        if (null != carMarkers.get(carInfo.getClid() + "")) {
            Marker marker = carMarkers.get(carInfo.getClid() + "");
            if (carInfo.getZdid() == stations.get(stations.size() - 1).getStationOrder()) {
                marker.remove();
                carMarkers.remove(carInfo.getClid() + "");
            } else {
                marker.setPosition(latLng);
            }
        } else if (carInfo.getZdid() != stations.get(stations.size() - 1).getStationOrder()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng).title(carInfo.getClid() + "").
                    anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.bus_icon));
            Marker marker = aMap.addMarker(markerOptions);
            carMarkers.put(carInfo.getClid() + "", marker);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView follows the activity lifecycle, so onPause and onResume are passed on to it.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

}
