/*
 * Describes one stop on a named line: lat/lon as doubles, a stationName, a stationOrder, the
 * staDis text, an integer sxx and the integer pair zb_x and zb_y. Values go in and out through
 * plain accessors, and the object is Serializable.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class NewStation implements Serializable {
	public double lat;
	public String lineName;
	public double lon;
	/**
	 * Kept as text rather than a number, so no unit or format is imposed here.
	 */
	public String staDis;
	public String stationName;
	public int sxx;
	public int stationOrder;
	/**
	 * zb_x and zb_y are ints, unlike lat and lon, which are doubles.
	 */
	public int zb_x;
	public int zb_y;
	public double getLat() {
		return lat;
	}
	public String getLineName() {
		return lineName;
	}
	public double getLon() {
		return lon;
	}
	public String getStaDis() {
		return staDis;
	}
	public String getStationName() {
		return stationName;
	}
	
	public int getStationOrder() {
		return stationOrder;
	}
	public int getSxx() {
		return sxx;
	}
	public int getZb_x() {
		return zb_x;
	}
	public int getZb_y() {
		return zb_y;
	}
	public void setLat(double newLat) {
		lat = newLat;
	}
	public void setLineName(String newLineName) {
		lineName = newLineName;
	}
	public void setLon(double newLon) {
		lon = newLon;
	}
	public void setStaDis(String newStaDis) {
		staDis = newStaDis;
	}
	public void setStationName(String newStationName) {
		stationName = newStationName;
	}
	public void setStationOrder(int newStationOrder) {
		stationOrder = newStationOrder;
	}
	public void setSxx(int newSxx) {
		sxx = newSxx;
	}
	public void setZb_x(int newZb_x) {
		zb_x = newZb_x;
	}
	public void setZb_y(int newZb_y) {
		zb_y = newZb_y;
	}
}
