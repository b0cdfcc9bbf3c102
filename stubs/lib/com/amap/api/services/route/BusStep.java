// Stand-in for the AMap search SDK's BusStep: one step of a bus route, with its walk, bus, railway and taxi legs.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    private RouteBusLineItem busLine;
    private RouteBusWalkItem walk;
    private RouteRailwayItem railway;
    private TaxiItem taxi;

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public void setBusLine(RouteBusLineItem busLine) {
        this.busLine = busLine;
    }

    /**
     * Holds at most the line set through setBusLine; the AMap SDK's step keeps a list of lines.
     */
    public List<RouteBusLineItem> getBusLines() {
        List<RouteBusLineItem> lines = new ArrayList<RouteBusLineItem>();
        if (busLine != null) lines.add(busLine);
        return lines;
    }

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public void setWalk(RouteBusWalkItem walk) {
        this.walk = walk;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public void setRailway(RouteRailwayItem railway) {
        this.railway = railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }

    public void setTaxi(TaxiItem taxi) {
        this.taxi = taxi;
    }
}
