package com.mivalio.user.model;

import java.math.BigDecimal;

//服务端订单支付后上传支付订单Model
public class PlaceOrderInModel extends InputBaseModel{
	
	//支付方式
	public String type;
	
	//订单号
	public BigDecimal orderNo;
	
	//完单二维码识别
	public String ID;
	
	//商品标题
	public String subject;
	
	//商品详情
	public String body;
	
	//优惠券Id
	public BigDecimal couponId;
	
	//优惠券使用类型
	public String couponType;

	/**
	 * Leaves all fields except cv null; the full constructor below also sets reqTime.
	 */
	public PlaceOrderInModel() {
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
	 * @param subject
	 * @param body
	 * @param couponId
	 * @param couponType
	 */
	public PlaceOrderInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String type, BigDecimal orderNo, String iD,
			String subject, String body, BigDecimal couponId, String couponType) {
		// type, iD, subject, body and couponType are all Strings, so a swapped argument still
		// compiles; check the order at each call.
		super(dv, x, y, cd);
		this.type = type;
		this.orderNo = orderNo;
		ID = iD;
		this.subject = subject;
		this.body = body;
		this.couponId = couponId;
		this.couponType = couponType;
	}
	
	
}
