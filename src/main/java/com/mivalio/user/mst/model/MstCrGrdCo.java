/*
 * Bean pairing a grade ID with its text and a version number. The fields are private and change
 * only through the setters, which do no validation, so null or duplicate IDs are stored as given.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 师傅等级配置 */
public class MstCrGrdCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 师傅等级ID */
	private String grdId;
	/** 内容 */
	private String txt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getGrdId() {
		return grdId;
	}

	public void setGrdId(String grdId) {
		this.grdId = grdId;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

}
