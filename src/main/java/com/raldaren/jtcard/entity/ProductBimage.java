/*
 * Links one IMAGE_PATH to a product through PRODUCT_ID, with its own int id and an ORDERNUMB
 * value. The accessors only read or replace the public fields, so nothing in this class ties
 * PRODUCT_ID to an actual Product.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

/**
 * 商品相应实体类
 */
public class ProductBimage implements Serializable {
	public int id;
	public String PRODUCT_ID;
	public String IMAGE_PATH;
	public int ORDERNUMB;
	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}
	public int getId() {
		return id;
	}
	public int getORDERNUMB() {
		return ORDERNUMB;
	}
	public String getPRODUCT_ID() {
		return PRODUCT_ID;
	}
	public void setIMAGE_PATH(String iMAGE_PATH) {
		IMAGE_PATH = iMAGE_PATH;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setORDERNUMB(int oRDERNUMB) {
		ORDERNUMB = oRDERNUMB;
	}
	public void setPRODUCT_ID(String pRODUCT_ID) {
		PRODUCT_ID = pRODUCT_ID;
	}
	
	
}
