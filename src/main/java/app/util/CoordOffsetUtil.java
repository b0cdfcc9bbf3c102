/*
 * Converts LatLng values with the BD-09 and GCJ-02 formulas, using xPi from GeoConvertUtil.
 * fromGcjOffset does the same arithmetic as GeoConvertUtil.bd09ToGcj02, and toGcjOffset does the
 * same as gcj02ToBd09.
 */
package app.util;

import com.amap.api.maps.model.LatLng;

public class CoordOffsetUtil {
    public  static LatLng fromGcjOffset(LatLng gcjLatLng){
        // The Baidu angle factor, pi * 3000 / 180.
        double xPi = GeoConvertUtil.xPi;
        // Shifts that are subtracted before the polar step here and added back after it in
        // toGcjOffset.
        double lonOffset = 0.0065;
        double latOffset = 0.006;

        double lon = gcjLatLng.longitude;
        double lat = gcjLatLng.latitude;

        double x = lon - lonOffset, y = lat - latOffset;
        // The radius and angle are nudged by small sine and cosine terms of the shifted
        // coordinates.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double tempLon = z * Math.cos(theta);
        double tempLat = z * Math.sin(theta);
        LatLng offsetLatLng = new LatLng(tempLat, tempLon);
        return offsetLatLng;
    }

    public  static LatLng toGcjOffset(LatLng gcjLatLng){
        double xPi = GeoConvertUtil.xPi;
        double lonOffset = 0.0065;
        double latOffset = 0.006;

        double lon = gcjLatLng.longitude;
        double lat = gcjLatLng.latitude;

        // These terms use the unshifted input, so applying the two methods in turn is not an exact
        // round trip.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
        // The offsets are added after rotating back, which reverses the subtraction in
        // fromGcjOffset.
        double tempLon = z * Math.cos(theta) + lonOffset;
        double tempLat = z * Math.sin(theta) + latOffset;
        LatLng offsetLatLng = new LatLng(tempLat, tempLon);
        return offsetLatLng;
    }


}
