/*
 * Holds one income-type master record (version, type id and text) as plain get/set properties;
 * unset fields stay null.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 收入类型 */
public class MstIncomeTypeCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 类型ID */
	private String typeId;
	/** 描述 */
	private String txt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}
}
