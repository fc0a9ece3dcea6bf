package com.mivalio.user.model;

import java.math.BigDecimal;

//回访支付宝，微信时上传信息Model
public class QueryPayInfoInModel extends InputBaseModel{
	
	//支付方式
	public String type;
	
	//订单号
	public BigDecimal orderNo;
	
	//完单二维码识别
	public String ID;

	public QueryPayInfoInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param type
	 * @param orderNo
	 * @param iD
	 */
	public QueryPayInfoInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String type, BigDecimal orderNo, String iD) {
		// cd, type and iD are all Strings, so passing them in another order still compiles
		// unnoticed.
		super(dv, x, y, cd);
		this.type = type;
		this.orderNo = orderNo;
		ID = iD;
	}
	
	
	
}
