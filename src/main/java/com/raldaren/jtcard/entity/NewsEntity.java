/*
 * Holds one news item as public String fields that are returned as stored. Only the creation date
 * is converted on input: its setter takes a Date and stores formatted text.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 新闻实体类
 */
public class NewsEntity implements Serializable{

	public String BINNERPATH;
	public String CONTENT;
	public String CREATECODE;
	public String CREATEDATE;
	public String NEWSINFO_ID;
	public String TITLE;
	public String getBINNERPATH() {
		return BINNERPATH;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public String getCREATECODE() {
		return CREATECODE;
	}
	public String getCREATEDATE() {
		return CREATEDATE;
	}
	public String getNEWSINFO_ID() {
		return NEWSINFO_ID;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setBINNERPATH(String bINNERPATH) {
		BINNERPATH = bINNERPATH;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public void setCREATECODE(String cREATECODE) {
		CREATECODE = cREATECODE;
	}
	public void setCREATEDATE(Date date) {
		// Each call builds a fresh SimpleDateFormat in the default time zone with a 24-hour HH
		// field, so 3:05 PM prints as 15:05:00, and a null Date makes the call throw.
		CREATEDATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
	public void setNEWSINFO_ID(String nEWSINFO_ID) {
		NEWSINFO_ID = nEWSINFO_ID;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	
	
}
