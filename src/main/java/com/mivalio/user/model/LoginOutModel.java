/*
 * Login response that carries the user's number, name, code, status flags, avatar links and phone
 * in content.
 */
package com.mivalio.user.model;

public class LoginOutModel extends OutputBaseModel {
	public SubModel content;

	/**
	 * Non-static inner class, so each instance is bound to an enclosing LoginOutModel.
	 */
	public class SubModel extends BaseModel {

		/**
		 * 手机号码
		 */
		public String ID;

		/**
		 * 姓名
		 */
		public String name;

		/**
		 * 验证码
		 */
		public String ivCode;

		/**
		 * 0:不良；1：黑名单；2：对于新用户将显示邀请码，更新用户将不显示，登录成功。
		 */
		public String icBad;

		/**
		 * 0:现存司机，1：新司机，需要换取二维码领取优惠券
		 */
		public String regFlg;
		
		/**
		 * 头像小图标(用户)
		 */
		public String smallIcon;
		
		/**
		 * 头像大图标（用户）
		 */
		public String largeIcon;

		/**
		 * 司机联系电话(telePhone)
		 */
		public String tel;

	}
}
