package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/**
 * 优惠券类型配置
 */
public class MstCouponTypeCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 类型ID */
	private String typeId;
	/** 金额 */
	private java.math.BigDecimal amt;
	/** 持续时间 */
	private java.math.BigDecimal dur;

	/**
	 * 最新版本号
	 * 
	 * @return
	 */
	public java.math.BigDecimal getVer() {
		// ver is a BigDecimal, so BigDecimal.equals also checks scale when versions are compared.
		return ver;
	}

	/**
	 * 最新版本号
	 * 
	 * @param ver
	 */
	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	/**
	 * 类型ID
	 * 
	 * @return
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * 类型ID
	 * 
	 * @param typeId
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * 金额
	 * 
	 * @return
	 */
	public java.math.BigDecimal getAmt() {
		// MasterDataDto sums this amount over every entry sharing a typeId, so it should not be
		// null.
		return amt;
	}

	/**
	 * 金额
	 * 
	 * @param amt
	 */
	public void setAmt(java.math.BigDecimal amt) {
		this.amt = amt;
	}

	/**
	 * 持续时间
	 * 
	 * @return
	 */
	public java.math.BigDecimal getDur() {
		// The unit of the duration is not stated here.
		return dur;
	}

	/**
	 * 持续时间
	 * 
	 * @param dur
	 */
	public void setDur(java.math.BigDecimal dur) {
		this.dur = dur;
	}
}
