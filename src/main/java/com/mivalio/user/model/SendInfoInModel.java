package com.mivalio.user.model;

import java.math.BigDecimal;

//发送司机提外数据发送model
public class SendInfoInModel extends InputBaseModel{

	//状态ID（只能为“完成”或“用户取消”）
	public String crId;
	
	//报价订单号
	public BigDecimal ordNo;

	public SendInfoInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param crId
	 * @param ordNo
	 */
	public SendInfoInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String crId, BigDecimal ordNo) {
		// cd and crId are adjacent String arguments, so swapping them compiles; keep the order.
		super(dv, x, y, cd);
		this.crId = crId;
		this.ordNo = ordNo;
	}
	
	
}
