/*
 * Bean for one order status. MasterDataDto.getSendState compares the caller's status ID with
 * statId and returns txt from the first match, or an empty string otherwise.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 发单状态 */
public class MstSndOrdStatCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 状态ID */
	private String statId;
	/** 内容 */
	private String txt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getStatId() {
		return statId;
	}

	public void setStatId(String statId) {
		this.statId = statId;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

}
