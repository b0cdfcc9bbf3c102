/*
 * Carries one notice: the READLOG_ID and SYSNOTICE_ID keys, plus TITLE, CONTENT, CREATER_CODE and
 * CREATER_DATE. All are Strings stored and returned exactly as given through plain getters and
 * setters in a Serializable object.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class SysNotice implements Serializable {
	public String READLOG_ID;
	public String SYSNOTICE_ID;
	public String TITLE;
	public String CONTENT;
	public String CREATER_CODE;
	/**
	 * Unlike NewsEntity, this date setter takes a String, so whatever format the caller supplies
	 * is kept as is.
	 */
	public String CREATER_DATE;
	
	public String getCONTENT() {
		return CONTENT;
	}
	public String getCREATER_CODE() {
		return CREATER_CODE;
	}
	public String getCREATER_DATE() {
		return CREATER_DATE;
	}
	public String getREADLOG_ID() {
		return READLOG_ID;
	}
	public String getSYSNOTICE_ID() {
		return SYSNOTICE_ID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public void setCREATER_CODE(String cREATER_CODE) {
		CREATER_CODE = cREATER_CODE;
	}
	public void setCREATER_DATE(String cREATER_DATE) {
		CREATER_DATE = cREATER_DATE;
	}
	public void setREADLOG_ID(String rEADLOG_ID) {
		READLOG_ID = rEADLOG_ID;
	}
	public void setSYSNOTICE_ID(String sYSNOTICE_ID) {
		SYSNOTICE_ID = sYSNOTICE_ID;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	
	
}
