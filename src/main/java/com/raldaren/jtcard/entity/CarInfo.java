/*
 * Holds one vehicle reading: an integer clid, a daytime string, a latitude/longitude pair and the
 * integer codes clzt, yxbj, sjid, xlid and zdid. Each value is a public field with a getter and
 * setter that store or return it unchanged, and the class is not Serializable.
 */
package com.raldaren.jtcard.entity;

public class CarInfo {
	public int clid;
	/**
	 * Kept as an unparsed String, and no format is checked or enforced here.
	 */
	public String daytime;
	/**
	 * Both coordinates stay 0.0 until set, so within this class an unset position looks the same
	 * as a reading at 0,0.
	 */
	public double latitude;
	public double longitude;
	public int clzt;
	public int yxbj;
	public int sjid;
	public int xlid;
	public int zdid;
	
	public int getClid(){
		return clid;
	}
	public int getClzt() {
		return clzt;
	}
	public String getDaytime() {
		return daytime;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude(){
		return longitude;
	}
	public int getSjid(){
		return sjid;
	}
	public int getXlid(){
	    return xlid;
	}
	public  int getYxbj(){
		return yxbj;
	}
	public int getZdid(){
		return zdid;
	}
	public void setClid(int newClid) {
		clid = newClid;
	}
	public void setClzt(int newClzt) {
		clzt = newClzt;
	}
	public void setDaytime(String newDaytime) {
		daytime = newDaytime;
	}
	public void setLatitude(double newLatitude){
		latitude = newLatitude;
	}
	public void setLongitude(double newLongitude){
		longitude = newLongitude;
	}
	public void setSjid(int newSjid){
		sjid = newSjid;
	}
	public void setXlid(int newXlid){
		xlid = newXlid;
	}
	public void setYxbj(int newYxbj){
		yxbj = newYxbj;
	}
	public void setZdid(int newZdid){
		zdid = newZdid;
	}
}
