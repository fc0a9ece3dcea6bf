package com.mivalio.user.model;

import java.math.BigDecimal;

//退出订单model(发单方)
public class CloseOrderInModel extends InputBaseModel{
	
	// 完单二维码识别
	public String ID;
	
	// 报价订单号
	public BigDecimal order;
	
	// 退出类型
	public String reasonId;
	
	// 退出描述
	public String reasonTxt;

	/**
	 * Leaves dv, x, y, cd and reqTime null; only the full constructor sets them.
	 */
	public CloseOrderInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param ID
	 * @param order
	 * @param reasonId
	 * @param reasonTxt
	 */
	public CloseOrderInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String ID, BigDecimal order, String reasonId,
			String reasonTxt) {
		// reqTime is taken here, at construction, not when the request is sent.
		super(dv, x, y, cd);
		this.ID = ID;
		this.order = order;
		this.reasonId = reasonId;
		this.reasonTxt = reasonTxt;
	}
	
	
}
