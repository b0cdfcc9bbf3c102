// Stand-in for the AMap search SDK's railway leg of a bus step; the stand-in route search never produces one.
package com.amap.api.services.route;

public class RouteRailwayItem {
}
