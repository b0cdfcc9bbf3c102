/*
 * Pairs a NOTICE_INFO text with an IMAGE_PATH string through plain getters and setters; unlike
 * many classes here, it is not Serializable.
 */
package com.raldaren.jtcard.entity;

/**
 * 顶站的信息公告实体类对象
 */
public class XXGG_Entity {
	public String NOTICE_INFO;
	public String IMAGE_PATH;
	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}
	public String getNOTICE_INFO() {
		return NOTICE_INFO;
	}
	public void setIMAGE_PATH(String iMAGE_PATH) {
		IMAGE_PATH = iMAGE_PATH;
	}
	public void setNOTICE_INFO(String nOTICE_INFO) {
		NOTICE_INFO = nOTICE_INFO;
	}
	
	
}
