package com.mivalio.user.model;

import java.math.BigDecimal;

//订单列表中订单model
public class SendSimpleModel extends BaseModel {

	/**
	 * 状态ID
	 */
	public String crId;

	/**
	 * 报价订单号
	 */
	public BigDecimal ordNo;

	/**
	 * 取送单标志
	 */
	public String flg;

	/**
	 * 用户状态
	 */
	public String ustat;

	/**
	 * 总状态
	 */
	public String stat;

	/**
	 * 总金额,元
	 */
	public BigDecimal pri;

	/**
	 * 司机电话号码
	 */
	public BigDecimal tel;

	/**
	 * 评论
	 */
	public BigDecimal comp;

	/**
	 * 司机姓名
	 */
	public String name;

	/**
	 * 司机级别
	 */
	public BigDecimal grade;
	
	/**
	 * 头像小图标（司机小图标）先预留
	 */
	public String smallIcon;
	
	/**
	 * 头像大图标（司机大图标）先预留
	 */
	public String largeIcon;
	
}
