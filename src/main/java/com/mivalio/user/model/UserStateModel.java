package com.mivalio.user.model;

import java.math.BigDecimal;

//订单状态变化信息model
public class UserStateModel extends BaseModel{

	/**
	 * 报价订单号
	 */
	public BigDecimal order;

	/**
	 * 状态
	 */
	public String stat;
	
	/**
	 * 原因id
	 */
	public String  rsnId;
	
	/**
	 * 价格
	 */
	public BigDecimal price;
	
	/**
	 * 司机id
	 */
	public String ID;
	
	/**
	 * 司机状态
	 */
	public String ostat;
	
	/**
	 * 剩余时间
	 */
	public BigDecimal rtime;
	
}
