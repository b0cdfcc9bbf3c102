package app.util;

import com.amap.api.maps.model.LatLng;

public class CoordOffsetUtil {
    public  static LatLng fromGcjOffset(LatLng gcjLatLng){
        // The Baidu angle factor, pi * 3000 / 180.
        double SEMI_PI = GeoConvertUtil.xPi;
        double SEMI_A = 0.0065;
        double MIN_A = 0.006;

        double lon = gcjLatLng.longitude;
        double lat = gcjLatLng.latitude;

        double x = lon - SEMI_A, y = lat - MIN_A;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * SEMI_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * SEMI_PI);
        double tempLon = z * Math.cos(theta);
        double tempLat = z * Math.sin(theta);
        // LatLng takes latitude first. Example: lat 0.006, lon 0.0065 gives x = y = 0 and returns
        // (0, 0).
        LatLng offsetLatLng = new LatLng(tempLat, tempLon);
        return offsetLatLng;
    }

    public  static LatLng toGcjOffset(LatLng gcjLatLng){
        double SEMI_PI = GeoConvertUtil.xPi;
        double SEMI_A = 0.0065;
        double MIN_A = 0.006;

        double lon = gcjLatLng.longitude;
        double lat = gcjLatLng.latitude;

        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * SEMI_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * SEMI_PI);
        // Offsets are added after the polar step. Example: (0, 0) returns lat 0.006, lon 0.0065.
        double tempLon = z * Math.cos(theta) + SEMI_A;
        double tempLat = z * Math.sin(theta) + MIN_A;
        LatLng offsetLatLng = new LatLng(tempLat, tempLon);
        return offsetLatLng;
    }


}
