package com.mivalio.user.model;

import java.math.BigDecimal;

import org.codehaus.jackson.map.annotate.JsonSerialize;

//订单查看Model
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SendRecordInModel extends InputBaseModel{

	//查询页面
	public int page;

	public SendRecordInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param page
	 */
	public SendRecordInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, int page) {
		super(dv, x, y, cd);
		// page is a primitive int, so NON_NULL never drops it; unset, it is sent as 0.
		this.page = page;
	}
	
	
	
}
