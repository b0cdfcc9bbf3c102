/*
 * Holds one line's listing data keyed by an integer lineCode, with lineName, lineOpened, lineType,
 * lineTypeName and linePrice text. Each value is reachable as a public field or through getters
 * and setters that copy it without conversion.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class LineEntity implements Serializable{
	public int lineCode;
	public String lineOpened;
	public String lineType;
	/**
	 * The price is a String, so a caller must parse it before doing arithmetic or numeric sorting,
	 * and nothing here validates the text.
	 */
	public String linePrice;
	public String lineName;
	public String lineTypeName;
	public int getLineCode() {
		return lineCode;
	}
	public String getLineName() {
		return lineName;
	}
	public String getLineOpened() {
		return lineOpened;
	}
	public String getLinePrice() {
		return linePrice;
	}
	public String getLineType() {
		return lineType;
	}
	public String getLineTypeName() {
		return lineTypeName;
	}
	
	public void setLineCode(int newLineCode) {
		lineCode = newLineCode;
	}
	public void setLineName(String newLineName) {
		lineName = newLineName;
	}
	public void setLineOpened(String newLineOpened) {
		lineOpened = newLineOpened;
	}
	public void setLinePrice(String newLinePrice) {
		linePrice = newLinePrice;
	}
	public void setLineType(String newLineType) {
		lineType = newLineType;
	}
	public void setLineTypeName(String newLineTypeName) {
		lineTypeName = newLineTypeName;
	}

	
}
