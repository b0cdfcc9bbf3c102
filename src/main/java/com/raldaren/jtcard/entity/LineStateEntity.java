/*
 * Stores the state of a line identified by an integer lineCode: planBegin and planEnd text, a
 * firstLast string, an integer cmdType and the sxx string. All of these are public fields with
 * plain accessors in a Serializable class.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class LineStateEntity implements Serializable {

	public int lineCode;
	/**
	 * Both plan values are raw Strings, and no ordering between begin and end is checked.
	 */
	public String planBegin;
	public String planEnd;
	public String sxx;
	public int cmdType;
	public String firstLast;
	
	public int getCmdType() {
		return cmdType;
	}
	public String getFirstLast() {
		return firstLast;
	}
	public int getLineCode() {
		return lineCode;
	}
	public String getPlanBegin() {
		return planBegin;
	}
	public String getPlanEnd() {
		return planEnd;
	}
	public String getSxx() {
		return sxx;
	}
	public void setCmdType(int newCmdType) {
		cmdType = newCmdType;
	}
	public void setFirstLast(String newFirstLast) {
		firstLast = newFirstLast;
	}
	public void setLineCode(int newLineCode) {
		lineCode = newLineCode;
	}
	public void setPlanBegin(String newPlanBegin) {
		planBegin = newPlanBegin;
	}
	public void setPlanEnd(String newPlanEnd) {
		planEnd = newPlanEnd;
	}
	public void setSxx(String newSxx) {
		sxx = newSxx;
	}
	
	
}
