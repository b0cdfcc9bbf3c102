/*
 * Holds one stop of a line keyed by an integer lineCode: statName, an upDownName string,
 * stationOrder, latitude and longitude, a statSpaceInterval value, and the integer pair zb_x and
 * zb_y. Every value is a public field with pass-through accessors in a Serializable class.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class Station implements Serializable {
	public int lineCode;
	/**
	 * Stored as a double, so fractional values are kept, and nothing here requires it to be zero
	 * or above.
	 */
	public double statSpaceInterval;
	public String statName;
	public String upDownName;
	/**
	 * Order numbers are not checked for uniqueness, so two stations can share one.
	 */
	public int stationOrder;
	public double statLatitude;
	public double statLongitude;
	public int zb_x;
	public int zb_y;
	
	public int getLineCode(){
		return lineCode;
	}
	public double getStatLatitude(){
		return statLatitude;
	}
	public double getStatLongitude(){
		return statLongitude;
	}
	public String getStatName() {
		return statName;
	}
	public double getStatSpaceInterval() {
		return statSpaceInterval;
	}
	public int getStationOrder() {
		return stationOrder;
	}
	public String getUpDownName() {
		return upDownName;
	}
	public int getZb_x() {
		return zb_x;
	}
	public int getZb_y() {
		return zb_y;
	}
	public void setLineCode(int newLineCode){
		lineCode = newLineCode;
	}
	public void setStatLatitude(double newStatLatitude){
		statLatitude = newStatLatitude;
	}
	public void setStatLongitude(double newStatLongitude){
		statLongitude = newStatLongitude;
	}
	public void setStatName(String newStatName) {
		statName = newStatName;
	}
	public void setStatSpaceInterval(double newStatSpaceInterval) {
		statSpaceInterval = newStatSpaceInterval;
	}
	public void setStationOrder(int newStationOrder) {
		stationOrder = newStationOrder;
	}
	public void setUpDownName(String newUpDownName) {
		upDownName =  newUpDownName;
	}
	public void setZb_x(int newZb_x) {
		zb_x = newZb_x;
	}
	public void setZb_y(int newZb_y) {
		zb_y = newZb_y;
	}
	
}
