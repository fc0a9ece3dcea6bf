/*
 * Numeric result codes 0 to 5 for the rs field, and getMsg turns an error code into its
 * user-facing message.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

public class ResultType {

	/**
	 * 正常，没有错误
	 */
	public static final BigDecimal OK = new BigDecimal("0");

	/**
	 * 系统错误
	 */
	public static final BigDecimal SYS_ERR = new BigDecimal("1");

	/**
	 * 业务异常
	 */
	public static final BigDecimal APP_ERR = new BigDecimal("2");

	/**
	 * 用户异常
	 */
	public static final BigDecimal USR_ERR = new BigDecimal("3");

	/**
	 * 未登录
	 */
	public static final BigDecimal ERR_NOTLOGGED_IN = new BigDecimal("4");

	/**
	 * 验证码异常
	 */
	public static final BigDecimal ERR_IC = new BigDecimal("5");

	/**
	 * BigDecimal.equals also compares scale, so 1.0 does not match SYS_ERR, and that code, OK,
	 * null and any unknown code all return an empty string.
	 */
	public static String getMsg(BigDecimal rs) {
		String msg = "";
		if (SYS_ERR.equals(rs)) {
			msg = "系统异常";
		} else if (APP_ERR.equals(rs)) {
			msg = "业务异常";
		} else if (USR_ERR.equals(rs)) {
			msg = "用户异常，重新登录";
		} else if (ERR_NOTLOGGED_IN.equals(rs)) {
			msg = "未登录";
		} else if (ERR_IC.equals(rs)) {
			msg = " 验证码异常，需要重新获取验证码，重新登录";
		}

		return msg;
	}
}
