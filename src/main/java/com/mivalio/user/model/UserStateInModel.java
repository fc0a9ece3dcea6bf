package com.mivalio.user.model;

import java.math.BigDecimal;
import java.util.List;

//发送用户状态变化信息model
public class UserStateInModel extends InputBaseModel{

	/**
	 * 报价订单号
	 */
	public List<BigDecimal> orders;

	public UserStateInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param orders
	 */
	public UserStateInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, List<BigDecimal> orders) {
		// orders is the caller's list, not a copy; changes made before sending are included.
		super(dv, x, y, cd);
		this.orders = orders;
	}

	
}
