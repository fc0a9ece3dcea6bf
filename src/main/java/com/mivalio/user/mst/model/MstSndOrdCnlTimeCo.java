/*
 * Single-value setting held by MasterDataDto.sndOrdCnlTm: a version and a time value, both
 * BigDecimal, with unchecked getters and setters.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 发单后后台自动取消时间 */
public class MstSndOrdCnlTimeCo extends BaseModel {

	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 时间 */
	private java.math.BigDecimal tm;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public java.math.BigDecimal getTm() {
		return tm;
	}

	public void setTm(java.math.BigDecimal tm) {
		this.tm = tm;
	}

}
