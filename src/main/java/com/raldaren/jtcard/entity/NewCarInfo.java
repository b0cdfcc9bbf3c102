/*
 * Represents one vehicle position: a busCode, the showCPH text, lon/lat coordinates, the integers
 * sxx and passStation, and the flag and isTravel strings. The accessors only read or overwrite the
 * public fields, and the class is not Serializable.
 */
package com.raldaren.jtcard.entity;

public class NewCarInfo {

	public String busCode;
	public String showCPH;
	public double lon;
	public double lat;
	/**
	 * Here sxx is an int, while LineStateEntity keeps its sxx as a String, so comparing the two
	 * needs a conversion.
	 */
	public int sxx;
	public int passStation;
	public String flag;
	public String isTravel;
	public String getBusCode() {
		return busCode;
	}
	public String getFlag() {
		return flag;
	}
	public String getIsTravel() {
		return isTravel;
	}
	public double getLat() {
		return lat;
	}
	public double getLon() {
		return lon;
	}
	public int getPassStation() {
		return passStation;
	}
	public String getShowCPH() {
		return showCPH;
	}
	public int getSxx() {
		return sxx;
	}
	public void setBusCode(String newBusCode) {
		busCode = newBusCode;
	}
	public void setFlag(String newFlag) {
		flag = newFlag;
	}
	public void setIsTravel(String newIsTravel) {
		isTravel = newIsTravel;
	}
	public void setLat(double newLat) {
		lat = newLat;
	}
	public void setLon(double newLon) {
		lon = newLon;
	}
	public void setPassStation(int newPassStation) {
		passStation = newPassStation;
	}
	public void setShowCPH(String newShowCPH) {
		showCPH = newShowCPH;
	}
	public void setSxx(int newSxx) {
		sxx = newSxx;
	}
}
