// Stand-in for AMap's Marker: a marker kept in its map's list until removed.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    public final MarkerOptions options;
    private final List<Marker> owner;

    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = options;
        this.owner = owner;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void setPosition(LatLng position) {
        options.position = position;
    }

    public void remove() {
        owner.remove(this);
    }
}
