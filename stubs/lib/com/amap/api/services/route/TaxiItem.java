// Stand-in for the AMap search SDK's taxi leg of a bus step; the stand-in route search never produces one.
package com.amap.api.services.route;

public class TaxiItem {
}
