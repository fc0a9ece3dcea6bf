/*
 * Holds one express-company master record as plain properties on a BaseModel: version, id, code,
 * name, icon path and phone. No getter computes anything, so each returns what its setter last
 * stored, or null if it was never set.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 快递公司 */
public class MstExpCompCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 公司ID */
	private java.math.BigDecimal compId;
	/** 公司代码（快递100的type） */
	private String compCd;
	/** 公司名称 */
	private String compName;
	/** 图标路径（拼在URL_IMG之后） */
	private String path;
	/** 客服电话 */
	private String tel;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	/**
	 * Compared with equals, so the scale counts: 5 and 5.0 differ.
	 */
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
}
