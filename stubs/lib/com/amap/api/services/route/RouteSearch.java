// Stand-in for the AMap route search (a search server): answers a bus query, on the main looper, with one path per line of
// stubs/data/stub-server.json that has a stop within 1500 m of each point (walk, ride, walk); none when no line serves both.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public static final int BUS_DEFAULT = 0;
    private static final float MAX_WALK = 1500f;
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Mode, city and nightFlag are dropped; the AMap SDK sends them with the query.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Paths come from the bundled stub-server.json, not the AMap service, using straight-line stop
     * distances and fixed speeds: 1200 m walked is 1000 s, 1100 m by bus 200 + 300 = 500 s.
     */
    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLng a = new LatLng(query.fromAndTo.from.getLatitude(), query.fromAndTo.from.getLongitude());
        LatLng b = new LatLng(query.fromAndTo.to.getLatitude(), query.fromAndTo.to.getLongitude());
        List<BusPath> paths = new ArrayList<BusPath>();
        try (InputStream in = RouteSearch.class.getClassLoader().getResourceAsStream("stub-server.json")) {
            JSONArray lines = JSON.parseObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("lines");
            for (int n = 0; n < lines.size(); n++) {
                JSONArray stations = lines.getJSONObject(n).getJSONArray("stations");
                int i = nearest(stations, a), j = nearest(stations, b);
                float toStop = AMapUtils.calculateLineDistance(a, stop(stations, i)), fromStop = AMapUtils.calculateLineDistance(b, stop(stations, j)), busM = 0;
                if (i == j || toStop > MAX_WALK || fromStop > MAX_WALK) continue;
                for (int k = Math.min(i, j); k < Math.max(i, j); k++) busM += AMapUtils.calculateLineDistance(stop(stations, k), stop(stations, k + 1));
                BusStep ride = new BusStep(), last = new BusStep();
                ride.setWalk(new RouteBusWalkItem(toStop, (long) (toStop / 1.2f)));
                ride.setBusLine(new RouteBusLineItem(lines.getJSONObject(n).getString("lineName"), busM, (long) (busM / 5.5f) + 300));
                last.setWalk(new RouteBusWalkItem(fromStop, (long) (fromStop / 1.2f)));
                List<BusStep> steps = new ArrayList<BusStep>();
                steps.add(ride);
                steps.add(last);
                paths.add(new BusPath(toStop + busM + fromStop, ride.getWalk().getDuration() + ride.getBusLine().getDuration() + last.getWalk().getDuration(), steps));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final BusRouteResult result = new BusRouteResult(paths);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Answers 1000, AMap's success code, even when the file could not be read and no
                // path was built.
                if (listener != null) listener.onBusRouteSearched(result, 1000);
            }
        });
    }

    private static LatLng stop(JSONArray stations, int i) {
        return new LatLng(stations.getJSONArray(i).getDoubleValue(1), stations.getJSONArray(i).getDoubleValue(2));
    }

    private static int nearest(JSONArray stations, LatLng p) {
        int best = 0;
        for (int i = 1; i < stations.size(); i++) if (AMapUtils.calculateLineDistance(p, stop(stations, i)) < AMapUtils.calculateLineDistance(p, stop(stations, best))) best = i;
        return best;
    }
}
