// Stand-in for the AMap search SDK's PoiItem: one point of interest from the stand-in POI data (stubs/data/amap_pois.json).
package com.amap.api.services.core;

public class PoiItem {
    private final LatLonPoint point;
    private final String title, snippet, cityName;

    public PoiItem(LatLonPoint point, String title, String snippet, String cityName) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }
}
