/*
 * Carries three text values for a card: BOTTOM_PATH, TOP_PATH and CARD_DESC. The setters store
 * their argument as given, null included, and the class is Serializable so the whole object can be
 * passed along.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class CardInfoEntity implements Serializable {

	public String BOTTOM_PATH;
	public String CARD_DESC;
	public String TOP_PATH;
	
	public String getBOTTOM_PATH() {
		return BOTTOM_PATH;
	}
	public String getCARD_DESC() {
		return CARD_DESC;
	}
	public String getTOP_PATH() {
		return TOP_PATH;
	}
	public void setBOTTOM_PATH(String bOTTOM_PATH) {
		BOTTOM_PATH = bOTTOM_PATH;
	}
	public void setCARD_DESC(String cARD_DESC) {
		CARD_DESC = cARD_DESC;
	}
	public void setTOP_PATH(String tOP_PATH) {
		TOP_PATH = tOP_PATH;
	}
	
	
	
	
}
