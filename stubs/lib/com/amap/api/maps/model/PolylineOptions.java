// Stand-in for AMap's PolylineOptions: keeps the points, colour and width it is given.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    public final List<LatLng> points = new ArrayList<LatLng>();
    public int color;
    public float width;

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng l : latLngs) points.add(l);
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }
}
