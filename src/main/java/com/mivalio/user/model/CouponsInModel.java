package com.mivalio.user.model;

import java.math.BigDecimal;

//优惠券列表请求Model
public class CouponsInModel extends InputBaseModel {
	
	// 查询页码
	public int page;

	public CouponsInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param page
	 */
	public CouponsInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, int page) {
		super(dv, x, y, cd);
		// page is a primitive int, so when unset it is sent as 0, never omitted.
		this.page = page;
	}
	
	
}
