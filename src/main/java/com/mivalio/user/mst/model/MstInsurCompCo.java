/*
 * Holds one insurance-company master record as plain properties: version, numeric company id, code
 * and name. Each getter returns the value its setter stored, null until set.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 保险公司 */
public class MstInsurCompCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 公司ID */
	private java.math.BigDecimal compId;
	/** 公司代码 */
	private String compCd;
	/** 公司名称 */
	private String compName;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public java.math.BigDecimal getCompId() {
		return compId;
	}

	public void setCompId(java.math.BigDecimal compId) {
		this.compId = compId;
	}

	public String getCompCd() {
		return compCd;
	}

	public void setCompCd(String compCd) {
		this.compCd = compCd;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}
}
