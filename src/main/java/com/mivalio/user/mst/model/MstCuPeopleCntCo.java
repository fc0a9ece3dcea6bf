/*
 * Single-value setting held by MasterDataDto.cuPeopleCnt: a version and a count, both BigDecimal,
 * exposed through plain getters and setters with no range checks.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 乘客下单时司机最少人数 */
public class MstCuPeopleCntCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 司机数量 */
	private java.math.BigDecimal cnt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public java.math.BigDecimal getCnt() {
		return cnt;
	}

	public void setCnt(java.math.BigDecimal cnt) {
		this.cnt = cnt;
	}

}
