// Stand-in for AMap's MarkerOptions: keeps the marker settings it is given.
package com.amap.api.maps.model;

public class MarkerOptions {
    public LatLng position;
    public String title, snippet;
    /**
     * An icon left unset stays null here; the SDK then draws its default marker.
     */
    public BitmapDescriptor icon;
    public float anchorU = 0.5f, anchorV = 1f;
    public boolean draggable, flat;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        this.flat = flat;
        return this;
    }
}
