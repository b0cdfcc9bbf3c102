// Stand-in for the AMap location SDK's fix: the position, city and status the stand-in client reports.
package com.amap.api.location;

public class AMapLocation {
    private final double latitude, longitude;
    private final String city;

    public AMapLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDetail() {
        return "#provider:stub#lat:" + latitude + "#lon:" + longitude;
    }
}
