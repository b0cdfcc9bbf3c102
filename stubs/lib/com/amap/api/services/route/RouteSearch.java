// Stand-in for the AMap route search (a search server): answers a bus query with a walk + bus route computed from its two points, on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {
    public static final int BUS_DEFAULT = 0;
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

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
        }
    }

    public RouteSearch(Context context) throws AMapException {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        LatLonPoint a = query.fromAndTo.from, b = query.fromAndTo.to;
        double p1 = Math.toRadians(a.getLatitude()), p2 = Math.toRadians(b.getLatitude());
        double h = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(b.getLongitude() - a.getLongitude()) / 2), 2);
        float line = (float) (2 * 6371000.0 * Math.asin(Math.sqrt(h)));
        float walkM = Math.min(line * 0.1f, 800f), busM = (line - walkM) * 1.3f;
        BusStep walk = new BusStep(), bus = new BusStep();
        walk.setWalk(new RouteBusWalkItem(walkM, (long) (walkM / 1.2f)));
        bus.setBusLine(new RouteBusLineItem("1路", busM, (long) (busM / 5.5f) + 300));
        List<BusStep> steps = new ArrayList<BusStep>();
        steps.add(walk);
        steps.add(bus);
        List<BusPath> paths = new ArrayList<BusPath>();
        paths.add(new BusPath(walkM + busM, walk.getWalk().getDuration() + bus.getBusLine().getDuration(), steps));
        final BusRouteResult result = new BusRouteResult(paths);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onBusRouteSearched(result, 1000);
            }
        });
    }
}
