/*
 * Single-value setting held by MasterDataDto.cuCnlCnt: a version and a per-day count, both
 * BigDecimal. The count must be converted, for example with intValue, before it is compared with
 * an int counter.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 乘客每天取消次数 */
public class MstCuCnlCntCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 一天允许取消次数 */
	private java.math.BigDecimal dayCnlCnt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public java.math.BigDecimal getDayCnlCnt() {
		return dayCnlCnt;
	}

	public void setDayCnlCnt(java.math.BigDecimal dayCnlCnt) {
		this.dayCnlCnt = dayCnlCnt;
	}

}
