/*
 * Value object for a push payload: courier id, order number, price and cancel reason id, as public
 * fields; the three-argument constructor leaves r null.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

//推送内容model（XGpushModel.content里的JSON）
public class PushModel extends BaseModel {

	/**
	 * 快递员id
	 */
	public String ID;

	/**
	 * 报价订单号
	 */
	public BigDecimal order;

	/**
	 * 价格
	 */
	public BigDecimal price;

	/**
	 * 取消原因id
	 */
	public String r;

	public PushModel() {
	}

	public PushModel(String ID, BigDecimal order, BigDecimal price) {
		this.ID = ID;
		this.order = order;
		this.price = price;
	}
}
