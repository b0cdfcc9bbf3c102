/*
 * Holds one list entry with an icon path, sort number, type text and type id, as public fields
 * with get/set pairs. It is Serializable, so instances can be written with Java serialization.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class YHXX_LBEntity implements Serializable {
	/**
	 * "ORDERNUMBER": 1, //排序关键字
	 "ICONPATH": "/img/icon_1.png", //列表图片路径
	 "YHTYPE_ID": 1, //类型ID
	 "TYPE": "美食","SUMNUM": 6

	 */
	public String iconpath;
	public int ordernumb;
	public String type;
	/**
	 * Int id that is 0 when unset, so 0 cannot be told apart from a missing id.
	 */
	public int yhtypeId;
	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}
	public String getIconpath() {
		return iconpath;
	}

	public void setOrdernumb(int ordernumb) {
		this.ordernumb = ordernumb;
	}
	public int getOrdernumb() {
		return ordernumb;
	}

	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}

	public void setYhtypeId(int yhtypeId) {
		this.yhtypeId = yhtypeId;
	}
	public int getYhtypeId() {
		return yhtypeId;
	}

}
