/*
 * Bean held by MasterDataDto.cuver, pairing a numeric version with a String current version and a
 * String update flag. Nothing here interprets the flag, so callers decide which values mean a
 * forced update.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 乘客版本号配置 */
public class MstCuVerCo extends  BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 当前版本 */
	private String curVer;
	/** 强制更新 */
	private String updFlg;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getCurVer() {
		return curVer;
	}

	public void setCurVer(String curVer) {
		this.curVer = curVer;
	}

	public String getUpdFlg() {
		return updFlg;
	}

	public void setUpdFlg(String updFlg) {
		this.updFlg = updFlg;
	}

}
