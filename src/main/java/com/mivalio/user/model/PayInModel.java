package com.mivalio.user.model;

import java.math.BigDecimal;

//点击支付后上传支付情况Model
public class PayInModel extends InputBaseModel{
	
//	完单二维码识别
	public String ID;
	
//	报价订单号
	public BigDecimal order;
	
//	优惠券Id
	public BigDecimal couponId;
	
//	优惠类型
	public String couponType;

	/**
	 * Leaves every field except cv null; the full constructor also sets reqTime at construction
	 * time.
	 */
	public PayInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param iD
	 * @param order
	 * @param couponId
	 * @param couponType
	 */
	public PayInModel(BigDecimal dv, BigDecimal x, BigDecimal y, String cd,
			String iD, BigDecimal order, BigDecimal couponId, String couponType) {
		// Arguments map by position; iD and couponType are both Strings, so swapping them still
		// compiles.
		super(dv, x, y, cd);
		this.ID = iD;
		this.order = order;
		this.couponId = couponId;
		this.couponType = couponType;
	}
	
	
	
}
