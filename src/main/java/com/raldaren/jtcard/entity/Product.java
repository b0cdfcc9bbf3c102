/*
 * Describes one shop product with String PRODUCT_ID, YHSHINFO_ID, PNAME, PCONTENT and PPRICE
 * fields, an integer ORDERNUMBER, and two lists of image records of type ProductBimage and
 * ProductContent. Because the class is Serializable, an instance takes its lists with it when
 * serialized, and both element classes are Serializable as well.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商铺商品
 */
public class Product implements Serializable{

	public String PRODUCT_ID;
	public String YHSHINFO_ID;
	public String PNAME;
	public String PCONTENT;
	public String PPRICE;
	public int ORDERNUMBER;
	/**
	 * Both lists are null until a setter runs, so callers must check for null before iterating.
	 */
	public ArrayList<ProductBimage> bimage_list;
	public ArrayList<ProductContent> content_list;
	
	
	/**
	 * Returns the stored list itself, so any change the caller makes also shows up in this
	 * product.
	 */
	public ArrayList<ProductBimage> getBimage_list() {
		return bimage_list;
	}
	public ArrayList<ProductContent> getContent_list() {
		return content_list;
	}
	public int getORDERNUMBER() {
		return ORDERNUMBER;
	}
	public String getPCONTENT() {
		return PCONTENT;
	}
	public String getPNAME() {
		return PNAME;
	}
	public String getPPRICE() {
		return PPRICE;
	}

	public String getPRODUCT_ID() {
		return PRODUCT_ID;
	}

	public String getYHSHINFO_ID() {
		return YHSHINFO_ID;
	}
	public void setBimage_list(ArrayList<ProductBimage> bimage_list) {
		this.bimage_list = bimage_list;
	}
	public void setContent_list(ArrayList<ProductContent> content_list) {
		this.content_list = content_list;
	}
	
	public void setORDERNUMBER(int oRDERNUMBER) {
		ORDERNUMBER = oRDERNUMBER;
	}
	public void setPCONTENT(String pCONTENT) {
		PCONTENT = pCONTENT;
	}
	public void setPNAME(String pNAME) {
		PNAME = pNAME;
	}
	public void setPPRICE(String pPRICE) {
		PPRICE = pPRICE;
	}

	public void setPRODUCT_ID(String pRODUCT_ID) {
		PRODUCT_ID = pRODUCT_ID;
	}
	public void setYHSHINFO_ID(String yHSHINFO_ID) {
		YHSHINFO_ID = yHSHINFO_ID;
	}
	
}
