/*
 * Order detail reply whose content carries status and order number, price parts in yuan, rating,
 * yyyyMMddHHmmss time strings, the driver's name, grade, phone and avatars, both parties' statuses
 * and the item weight.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

//发送司机提外数据返回model
public class SendInfoOutModel extends OutputBaseModel{
	public SubModel content;

	/**
	 * Extends BaseModel, so printing it yields its JSON form via MapperUtil.
	 */
	public class SubModel extends BaseModel {

		/**
		 * 状态ID
		 */
		public String crId;

		/**
		 * 报价订单号
		 */
		public BigDecimal ordNo;

		/**
		 * 备注
		 */
		public String txt;

		/**
		 * 总金额,元
		 */
		public BigDecimal pri;

		/**
		 * 基本资费,元
		 */
		public BigDecimal firPri;

		/**
		 * 增加资费,元
		 */
		public BigDecimal addPri;

		/**
		 * 评论
		 */
		public BigDecimal comp;

		/**
		 * 评论文字
		 */
		public String comment;

		/**
		 * 起始时间(格式yyyyMMddHHmmss)
		 */
		public String startTime;

		/**
		 * 　结束时间(格式yyyyMMddHHmmss)
		 */
		public String endTime;

		/**
		 * 　抢单时间(格式yyyyMMddHHmmss)
		 */
		public String grabTime;
		
		/**
		 * 　报价时间(格式yyyyMMddHHmmss)
		 */
		public String quoteTime;
		
		/**
		 * 司机姓名
		 */
		public String name;

		/**
		 * 　司机级别
		 */
		public BigDecimal grade;

		/**
		 * 　司机电话号码
		 */
		public String tel;
		
		/**
		 * 　司机总状态
		 */
		public String stat;
		
		/**
		 * 　用户总状态
		 */
		public String ustat;
		
		/**
		 * 司机总状态
		 */
		public String rsn;
		
		/**
		 * 头像小图标（司机小图标）先预留
		 */
		public String smallIcon;
		
		/**
		 * 头像大图标（司机大图标）先预留
		 */
		public String largeIcon;
		
		
		/**
		 * isRating is a String flag whose values this class does not define.
		 */
		public String isRating;
	
		/**
		 * 物品公斤
		 */
		public BigDecimal weight;
		
	}
}
