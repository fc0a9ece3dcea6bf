/*
 * Common fields for every request body: the argument constructor records the call time, and each
 * new instance fills cv from ConnectServer.app_version whichever constructor runs.
 */
package com.mivalio.user.model;

import com.mivalio.user.net.ConnectServer;
import com.mivalio.user.utils.MapperUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InputBaseModel {
	public InputBaseModel() {
	}

	public InputBaseModel(BigDecimal dv, BigDecimal x, BigDecimal y, String cd) {
		this.dv = dv;
		this.x = x;
		this.y = y;
		// reqTime becomes the current time as 14 digits in the yyyyMMddHHmmss pattern, while the
		// no-arg constructor leaves it null.
		this.reqTime = format.format(new Date());
		this.cd = cd;
	}

	// 请求时间
	private final SimpleDateFormat format = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	// webservice云应用平台
	public BigDecimal dv;

	// 纬度值
	public BigDecimal y;

	// 经度值
	public BigDecimal x;

	// 请求时间
	public String reqTime;

	// 缓存数据标识
	public String cd;

	// app版本
	public String cv = ConnectServer.app_version;

	@Override
	public String toString() {
		return MapperUtil.TToJson(this);
	}
}
