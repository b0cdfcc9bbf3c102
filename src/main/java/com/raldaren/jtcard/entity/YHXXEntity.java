/*
 * Holds one record's fields: place (address, longitude, latitude), text fields, phone, order
 * values, tag, image and logo paths, and a list of image entries. Every field is public and also
 * has a get/set pair, so code can use either and both reach the same field. Nothing is checked or
 * converted; unset fields read as Java's null, 0 or 0.0.
 */
package com.raldaren.jtcard.entity;

import java.util.ArrayList;

public class YHXXEntity {

	public String IMAGE_PATH;//图片路径
	public String ADDRESS;//地址
	public String PREFERENTIALINFO_ID;
	/**
	 * Integer ordering value, separate from the string ORDER_NUM below; it reads as 0 when never
	 * set.
	 */
	public int ORDERNUMBER;
	public String DES;
	public String NAME;//标题
	/**
	 * Stored as float, so a coordinate keeps about seven significant digits, e.g. 116.397128 reads
	 * back near 116.39713; it is 0.0 when never set.
	 */
	public float LONGITUDE;//经度
	public String REMARKS;//示意 0.6折
	public String PREFERENTIAL;
	public String SKIPSTORE;
	public String TELPHONE;//电话
	public String ORDER_NUM; //订单编号
	public String BIGTYPE; //所属标签
	public float LATITUDE; //纬度
	public String logoPath;//头像路径 初次设置为空


	/**
	 * Null until setPrefimages runs or the field is assigned, so callers must check it before
	 * iterating.
	 */
	public ArrayList<ImageEntity> prefimages;//图片路径列表

	public void setADDRESS(String ADDRESS) {
		this.ADDRESS = ADDRESS;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setDES(String DES) {
		this.DES = DES;
	}

	public String getDES() {
		return DES;
	}

	public void setIMAGE_PATH(String IMAGE_PATH) {
		this.IMAGE_PATH = IMAGE_PATH;
	}

	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public String getNAME() {
		return NAME;
	}

	public void setLONGITUDE(float LONGITUDE) {
		this.LONGITUDE = LONGITUDE;
	}

	public float getLONGITUDE() {
		return LONGITUDE;
	}

	public void setORDERNUMBER(int ORDERNUMBER) {
		this.ORDERNUMBER = ORDERNUMBER;
	}

	public int getORDERNUMBER() {
		return ORDERNUMBER;
	}

	public void setPREFERENTIAL(String PREFERENTIAL) {
		this.PREFERENTIAL = PREFERENTIAL;
	}

	public String getPREFERENTIAL() {
		return PREFERENTIAL;
	}

	public void setPREFERENTIALINFO_ID(String PREFERENTIALINFO_ID) {
		this.PREFERENTIALINFO_ID = PREFERENTIALINFO_ID;
	}

	public String getPREFERENTIALINFO_ID() {
		return PREFERENTIALINFO_ID;
	}

	public void setREMARKS(String REMARKS) {
		this.REMARKS = REMARKS;
	}

	public String getREMARKS() {
		return REMARKS;
	}

	public void setSKIPSTORE(String SKIPSTORE) {
		this.SKIPSTORE = SKIPSTORE;
	}

	public String getSKIPSTORE() {
		return SKIPSTORE;
	}

	public void setTELPHONE(String TELPHONE) {
		this.TELPHONE = TELPHONE;
	}

	public String getTELPHONE() {
		return TELPHONE;
	}

	public void setORDER_NUM(String ORDER_NUM) {
		this.ORDER_NUM = ORDER_NUM;
	}

	public String getORDER_NUM() {
		return ORDER_NUM;
	}

	public void setBIGTYPE(String BIGTYPE) {
		this.BIGTYPE = BIGTYPE;
	}

	public String getBIGTYPE() {
		return BIGTYPE;
	}

	public void setLATITUDE(float LATITUDE) {
		this.LATITUDE = LATITUDE;
	}

	public float getLATITUDE() {
		return LATITUDE;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public void setLogoPath(String logoPath) {
		this.logoPath = logoPath;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this record.
	 */
	public ArrayList<ImageEntity> getPrefimages() {
		return prefimages;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later edits to that list are seen
	 * here.
	 */
	public void setPrefimages(ArrayList<ImageEntity> prefimages) {
		this.prefimages = prefimages;
	}
}
