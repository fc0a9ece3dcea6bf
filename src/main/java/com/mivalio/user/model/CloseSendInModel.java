package com.mivalio.user.model;

import java.math.BigDecimal;

//退出订单model(司机方)
public class CloseSendInModel extends InputBaseModel{

	// 完单二维码识别
	public String ID;
	
	/**
	 * Leaves dv, x, y, cd and reqTime null, unlike the full constructor.
	 */
	public CloseSendInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param ID
	 */
	public CloseSendInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String ID) {
		super(dv, x, y, cd);
		this.ID = ID;
	}
}
