// Stand-in for the AMap geocoding service (a search server): reverse geocodes a point to its nearest POI in stubs/data/amap_pois.json, on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Answers with the data-file POI nearest to the point, ignoring the query's radius, and builds
     * the address from its city, address and title, where the real service composes an address
     * from map data. An empty data file gives a null result with code 1901, and onGeocodeSearched
     * is never called.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        PoiItem best = null;
        double bestD = Double.MAX_VALUE;
        for (PoiItem p : PoiSearch.all()) {
            double dy = p.getLatLonPoint().getLatitude() - query.point.getLatitude();
            double dx = (p.getLatLonPoint().getLongitude() - query.point.getLongitude()) * Math.cos(Math.toRadians(query.point.getLatitude()));
            if (dx * dx + dy * dy < bestD) {
                bestD = dx * dx + dy * dy;
                best = p;
            }
        }
        final RegeocodeResult result = best == null ? null
                : new RegeocodeResult(new RegeocodeAddress(best.getCityName() + best.getSnippet() + best.getTitle(), best.getCityName()));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onRegeocodeSearched(result, result == null ? 1901 : 1000);
            }
        });
    }
}
