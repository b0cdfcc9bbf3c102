// Stand-in for AMap's CoordinateConverter: WGS-84 (GPS) or BD-09 (Baidu) to GCJ-02 by the standard formulas.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {
    /**
     * Only GPS and BAIDU exist here, while the SDK's CoordType also lists other map sources.
     */
    public enum CoordType { GPS, BAIDU }

    private CoordType type;
    private LatLng src;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.type = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        src = latLng;
        return this;
    }

    public LatLng convert() {
        double lat = src.latitude, lon = src.longitude;
        if (type == CoordType.BAIDU) {
            double xPi = Math.PI * 3000.0 / 180.0, x = lon - 0.0065, y = lat - 0.006;
            double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
            double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
            return new LatLng(z * Math.sin(t), z * Math.cos(t));
        }
        // Only GPS points inside this rough China box are shifted; any other point comes back as
        // the same object.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) return src;
        double a = 6378245.0, ee = 0.00669342162296594323, x = lon - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + wave(x)
                + (20.0 * sin(y) + 40.0 * sin(y / 3.0)) * 2.0 / 3.0 + (160.0 * sin(y / 12.0) + 320 * sin(y / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + wave(x)
                + (20.0 * sin(x) + 40.0 * sin(x / 3.0)) * 2.0 / 3.0 + (150.0 * sin(x / 12.0) + 300.0 * sin(x / 30.0)) * 2.0 / 3.0;
        double rad = lat / 180.0 * Math.PI, m = 1 - ee * Math.sin(rad) * Math.sin(rad), sm = Math.sqrt(m);
        dLat = dLat * 180.0 / ((a * (1 - ee)) / (m * sm) * Math.PI);
        dLon = dLon * 180.0 / (a / sm * Math.cos(rad) * Math.PI);
        return new LatLng(lat + dLat, lon + dLon);
    }

    private static double sin(double v) {
        return Math.sin(v * Math.PI);
    }

    private static double wave(double x) {
        return (20.0 * sin(6.0 * x) + 20.0 * sin(2.0 * x)) * 2.0 / 3.0;
    }
}
