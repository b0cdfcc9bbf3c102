/*
 * Serializable record of a line's code, name and type, all kept as strings, with public fields and
 * bean accessors; being Serializable, it can be put in an Intent or Bundle.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class NewLineEntity implements Serializable {
	public String lineCode;
	public String lineName;
	public String type;

	public String getLineCode() {
		return lineCode;
	}
	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
