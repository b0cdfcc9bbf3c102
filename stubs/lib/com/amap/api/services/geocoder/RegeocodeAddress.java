// Stand-in for the AMap search SDK's reverse-geocoded address: formatted address and city.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress, city;

    RegeocodeAddress(String formatAddress, String city) {
        this.formatAddress = formatAddress;
        this.city = city;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCity() {
        return city;
    }
}
