/*
 * Collects map helpers. The SDK's CoordinateConverter handles GPS and Baidu input. bd09ToGcj02 and
 * gcj02ToBd09 apply the BD-09 formulas directly and return a map keyed "lon" and "lat". The class
 * also converts between the LatLng and LatLonPoint types, reads whole streams and scales bitmaps.
 * xPi is also read by CoordOffsetUtil.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoConvertUtil {
    /**
     * Angular scale inside the sine and cosine terms of both BD-09 formulas, here and in
     * CoordOffsetUtil.
     */
    public static final double xPi = 52.35987755982988;
    /**
     * Mutable, and read on every call to readAllBytes. It must stay positive, because at 0 each
     * read returns 0 and the loop never ends.
     */
    public static int bufferSize = 2048;

    /**
     * Reads until end of stream and returns an empty array for an empty stream. The stream is left
     * open for the caller to close.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] data = new byte[bufferSize];
        int nRead;
        while ((nRead = inputStream.read(data, 0, bufferSize)) != -1) {
            outputStream.write(data, 0, nRead);
        }
        return outputStream.toByteArray();
    }

    public static LatLng gpsToAmapLatLng(Context context, LatLng latLng) {
        // A new converter is made per call; from and coord must be set before convert.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(latLng);
        return converter.convert();
    }

    /**
     * 百度坐标系 (BD-09) 与 火星坐标系 (GCJ-02)的转换
     * 即 百度转 谷歌、高德
     *
     * @returns 包含 lon、lat 的 Map
     */
    public static Map<String, Double> bd09ToGcj02(double bdLon, double bdLat) {
        // The offsets are removed before converting to a radius and angle.
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double amapLon = z * Math.cos(theta);
        double amapLat = z * Math.sin(theta);

        // Callers read the result with the keys "lon" and "lat".
        Map<String, Double> latAndLon = new HashMap<>();
        latAndLon.put("lon", amapLon);
        latAndLon.put("lat", amapLat);
        return latAndLon;
    }

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换
     * 即谷歌、高德 转 百度
     *
     * @returns 包含 lon、lat 的 Map
     */
    public static Map<String, Double> gcj02ToBd09(double amapLon, double amapLat) {
        double x = amapLon, y = amapLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        // The offsets are added only after rotating back, which mirrors bd09ToGcj02.
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;

        Map<String, Double> latAndLon = new HashMap<>();
        latAndLon.put("lon", bdLon);
        latAndLon.put("lat", bdLat);
        return latAndLon;
    }

    /**
     * Both types take latitude first.
     */
    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Keeps the input order. A null list throws.
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> latLonPointList) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (LatLonPoint latLonPoint : latLonPointList) {
            latLngList.add(toLatLng(latLonPoint));
        }
        return latLngList;
    }

    public static Bitmap scaleBitmap(Bitmap src, float ratio) {
        if (src == null) {
            return null;
        }
        // Sizes are truncated, so 100x50 at 0.5 becomes 50x25. A ratio that truncates a side to 0
        // makes createScaledBitmap throw. The true flag turns on filtering.
        Bitmap scale = Bitmap.createScaledBitmap(src,
                (int) (src.getWidth() * ratio),
                (int) (src.getHeight() * ratio),
                true);
        return scale;
    }

    public static LatLng baiduToAmapLatLng(Context context, LatLng latLng) {
        // Same steps as gpsToAmapLatLng, but with Baidu as the source type.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(latLng);
        return converter.convert();
    }
}
