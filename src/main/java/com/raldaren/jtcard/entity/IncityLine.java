/*
 * Describes one line by its integer id and name, an integer direction, and the names of its start
 * and end stations. All values are public fields with pass-through accessors, and the class is
 * Serializable so whole objects can be written out or handed between components.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class IncityLine implements Serializable{
	public int id;
	public String name;
	public int direction;
	public String startStationName;
	public String endStationName;
	public int getDirection() {
		return direction;
	}
	public String getEndStationName() {
		return endStationName;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getStartStationName() {
		return startStationName;
	}
	public void setDirection(int newDirection) {
		direction = newDirection;
	}
	public void setEndStationName(String newEndStationName) {
		endStationName = newEndStationName;
	}
	public void setId(int newId) {
		id = newId;
	}
	public void setName(String newName) {
		name = newName;
	}
	public void setStartStationName(String newStartStationName) {
		startStationName = newStartStationName;
	}
	
}
