/*
 * Single-value setting held by MasterDataDto.ordInsurExp: a version and two separate BigDecimal
 * amounts. No method here derives one amount from the other or checks how they relate, so both
 * must be set explicitly.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 下单类型保险费用 */
public class MstOrdInsurExpCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 优惠后金额 */
	private java.math.BigDecimal actAmt;
	/** 优惠前金额 */
	private java.math.BigDecimal disAmt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public java.math.BigDecimal getActAmt() {
		return actAmt;
	}

	public void setActAmt(java.math.BigDecimal actAmt) {
		this.actAmt = actAmt;
	}

	public java.math.BigDecimal getDisAmt() {
		return disAmt;
	}

	public void setDisAmt(java.math.BigDecimal disAmt) {
		this.disAmt = disAmt;
	}

}
