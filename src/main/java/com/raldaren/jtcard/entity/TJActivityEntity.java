/*
 * Holds one activity record as nine public String fields, from the TJACTIVITY_ID key through the
 * HD-prefixed fields to CREATE_DATE and CREATE_CODE. Every setter stores its String as given
 * except the one for CREATE_DATE, which builds its value from a Date.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 推荐活动的数据表实体类
 */
public class TJActivityEntity implements Serializable {

	public String TJACTIVITY_ID;
	public String HDNAME;
	public String HDSTATE;
	public String HD_IMAGEPATH;
	public String HDCOMPANY;
	public String HDDESC;
	public String HDCONTENT;
	public String CREATE_DATE;
	public String CREATE_CODE;
	public String getCREATE_CODE() {
		return CREATE_CODE;
	}
	public String getCREATE_DATE() {
		return CREATE_DATE;
	}
	public String getHDCOMPANY() {
		return HDCOMPANY;
	}
	public String getHDCONTENT() {
		return HDCONTENT;
	}
	public String getHDDESC() {
		return HDDESC;
	}
	public String getHDNAME() {
		return HDNAME;
	}
	public String getHDSTATE() {
		return HDSTATE;
	}
	public String getHD_IMAGEPATH() {
		return HD_IMAGEPATH;
	}
	public String getTJACTIVITY_ID() {
		return TJACTIVITY_ID;
	}
	public void setCREATE_CODE(String cREATE_CODE) {
		CREATE_CODE = cREATE_CODE;
	}
	public void setCREATE_DATE(Date date) {
		// Formats with a fresh yyyy-MM-dd HH:mm:ss pattern in the default time zone on a 24-hour
		// clock, so 9:30 PM becomes 21:30:00. A null Date makes the call throw, and this field has
		// no String setter.
		CREATE_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
	public void setHDCOMPANY(String hDCOMPANY) {
		HDCOMPANY = hDCOMPANY;
	}
	public void setHDCONTENT(String hDCONTENT) {
		HDCONTENT = hDCONTENT;
	}
	public void setHDDESC(String hDDESC) {
		HDDESC = hDDESC;
	}
	public void setHDNAME(String hDNAME) {
		HDNAME = hDNAME;
	}
	public void setHDSTATE(String hDSTATE) {
		HDSTATE = hDSTATE;
	}
	public void setHD_IMAGEPATH(String hD_IMAGEPATH) {
		HD_IMAGEPATH = hD_IMAGEPATH;
	}
	public void setTJACTIVITY_ID(String tJACTIVITY_ID) {
		TJACTIVITY_ID = tJACTIVITY_ID;
	}
	
	
	
	
}
