/*
 * Describes one record keyed by deptId, with a deptName, the SHTYPE, SH_HD, SH_DESC, SH_LOGO and
 * sh_openmall Strings, an integer SH_ORDERNUMB, and a String array sh_hdlist. The accessors read
 * or replace the public fields directly, and the class is Serializable.
 */
package com.raldaren.jtcard.entity;

import java.io.Serializable;

public class YHSH_Entity implements Serializable {

	public String deptId;
	public String deptName;
	public String SHTYPE;
	public String SH_HD;
	public String SH_DESC;
	public int SH_ORDERNUMB;
	public String SH_LOGO;
	public String sh_openmall;
	/**
	 * Stays null until it is set, and an empty array is different from null, so callers must
	 * handle both cases.
	 */
	public String[] sh_hdlist;
	public String getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getSHTYPE() {
		return SHTYPE;
	}

	public String getSH_DESC() {
		return SH_DESC;
	}

	public String getSH_HD() {
		return SH_HD;
	}

	public String getSH_LOGO() {
		return SH_LOGO;
	}

	public int getSH_ORDERNUMB() {
		return SH_ORDERNUMB;
	}

	/**
	 * Returns the stored array itself, so writing an element through the returned array changes
	 * this object.
	 */
	public String[] getSh_hdlist() {
		return sh_hdlist;
	}

	public String getSh_openmall() {
		return sh_openmall;
	}

	/**
	 * @param deptId
	 *            the deptId to set
	 */
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * @param deptName
	 *            the deptName to set
	 */
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	/**
	 * @param sHTYPE
	 *            the sHTYPE to set
	 */
	public void setSHTYPE(String sHTYPE) {
		SHTYPE = sHTYPE;
	}

	public void setSH_DESC(String sH_DESC) {
		SH_DESC = sH_DESC;
	}

	public void setSH_HD(String sH_HD) {
		SH_HD = sH_HD;
	}

	public void setSH_LOGO(String sH_LOGO) {
		SH_LOGO = sH_LOGO;
	}

	public void setSH_ORDERNUMB(int sH_ORDERNUMB) {
		SH_ORDERNUMB = sH_ORDERNUMB;
	}

	/**
	 * @param sh_hdlist
	 *            the sh_hdlist to set
	 */
	public void setSh_hdlist(String[] sh_hdlist) {
		// Keeps the caller's array reference, so any later edits the caller makes to that array
		// also show up here.
		this.sh_hdlist = sh_hdlist;
	}

	/**
	 * @param sh_openmall
	 *            the sh_openmall to set
	 */
	public void setSh_openmall(String sh_openmall) {
		this.sh_openmall = sh_openmall;
	}



}
