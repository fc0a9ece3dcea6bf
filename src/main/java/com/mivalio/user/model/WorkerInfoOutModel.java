/*
 * Driver detail reply whose content gives ID, name, grade, description, rating, speed and service
 * scores, online state, completed grab count and avatar links.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

public class WorkerInfoOutModel extends OutputBaseModel {
	public SubModel content;

	/**
	 * Non-static inner class, so each instance is bound to an enclosing WorkerInfoOutModel.
	 */
	public class SubModel extends BaseModel {

		/**
		 * 司机电话号码
		 */
		public String ID;

		/**
		 * 司机姓名
		 */
		public String name;

		/**
		 * 司机级别
		 */
		public BigDecimal grade;

		/**
		 * 描述
		 */
		public String addr;

		/**
		 * 评论
		 */
		public BigDecimal comp;

		/**
		 * 速度位
		 */
		public BigDecimal speed;

		/**
		 * 服务位
		 */
		public BigDecimal attitude;

		/**
		 * 在线状态
		 */
		public String workStat;

		/**
		 * 成功接单次数
		 */
		public BigDecimal grabOrdCnt;

		/**
		 * 头像小图标（司机小图标）先预留
		 */
		public String smallIcon;

		/**
		 * 头像大图标（司机大图标）先预留
		 */
		public String largeIcon;
	}
}
