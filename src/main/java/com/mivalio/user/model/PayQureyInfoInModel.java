package com.mivalio.user.model;

import java.math.BigDecimal;

//银联手机支付信息查询Model
public class PayQureyInfoInModel extends InputBaseModel{
	
	//订单号
	public BigDecimal orderNo;
	
	//完单二维码识别
	public String ID;

	public PayQureyInfoInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param orderNo
	 * @param iD
	 */
	public PayQureyInfoInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, BigDecimal orderNo, String iD) {
		// reqTime is taken here, so a reused instance keeps its first request time.
		super(dv, x, y, cd);
		this.orderNo = orderNo;
		ID = iD;
	}
	
	
	
}
