// Stand-in for the AMap map (a renderer): keeps markers, polylines, camera and my-location style; reports the device position to its listener; dragMarker is the touch input.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraUpdate camera;
    public MyLocationStyle myLocationStyle;
    public boolean myLocationEnabled;
    public OnMyLocationChangeListener myLocationListener;
    public OnMarkerDragListener markerDragListener;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public void reloadMap() {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /**
     * Turning the layer on posts one Location built from the client's static fields and ignores
     * the style's interval; the SDK keeps reporting while the layer is on.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        locate();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
        locate();
    }

    private void locate() {
        if (!myLocationEnabled || myLocationListener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!myLocationEnabled || myLocationListener == null) return;
                Location l = new Location("amap");
                l.setLatitude(AMapLocationClient.latitude);
                l.setLongitude(AMapLocationClient.longitude);
                myLocationListener.onMyLocationChange(l);
            }
        });
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /**
     * The whole drag happens in one call, with a single onMarkerDrag between start and end, where
     * a real touch drag reports onMarkerDrag many times.
     */
    public void dragMarker(Marker marker, LatLng to) {
        if (!marker.options.draggable) return;
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        marker.setPosition(to);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, markers);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options, polylines);
        polylines.add(p);
        return p;
    }

    /**
     * The flag is ignored; this stub never draws a my-location marker, so it has nothing to keep.
     */
    public void clear(boolean keepMyLocation) {
        markers.clear();
        polylines.clear();
    }
}
