/*
 * Holds one user's account data (USER_ID, UserName, IDCard, PhoneNumb, PASSWORD and HEAD_URL) as
 * public String fields. The getters and setters pass values through untouched, and the class is
 * Serializable.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

/**
 * 用户信息实体类
 */
public class UserInfo implements Serializable{

	public String USER_ID;
	public String UserName;
	public String IDCard;
	/**
	 * PhoneNumb is a String, so leading zeros and symbols are kept, and no format is checked.
	 */
	public String PhoneNumb;
	public String PASSWORD;
	public String HEAD_URL;

	public String getHEAD_URL() {
		return HEAD_URL;
	}
	public String getIDCard() {
		return IDCard;
	}
	public String getPASSWORD() {
		return PASSWORD;
	}
	public String getPhoneNumb() {
		return PhoneNumb;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public String getUserName() {
		return UserName;
	}
	public void setHEAD_URL(String hEAD_URL) {
		HEAD_URL = hEAD_URL;
	}
	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}
	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}
	public void setPhoneNumb(String phoneNumb) {
		PhoneNumb = phoneNumb;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	
	
}
