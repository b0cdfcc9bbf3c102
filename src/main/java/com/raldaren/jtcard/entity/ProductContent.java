/*
 * Has the same shape as ProductBimage (int id, PRODUCT_ID, IMAGE_PATH and ORDERNUMB) but is a
 * separate type, so Product can keep its two image lists apart. The accessors copy values without
 * any checks.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

/**
 * 商品详情界面显示的图片所对应的实体类
 */
public class ProductContent implements Serializable{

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
