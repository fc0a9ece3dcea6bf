/*
 * Holds one user-type master record, a version and a type id, as plain properties that start null.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 用户类型 */
public class MstUsrTypeCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 类型ID */
	private String typeId;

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
}
