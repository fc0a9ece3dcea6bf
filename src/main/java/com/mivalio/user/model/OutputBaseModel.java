/*
 * Common response fields, where rs starts as ResultType.OK and so reads as success until another
 * value is assigned.
 */
package com.mivalio.user.model;

import com.mivalio.user.mst.model.MasterDataDto;

import java.math.BigDecimal;

public class OutputBaseModel extends BaseModel {
	// 错误代码
	public BigDecimal rs = ResultType.OK;

	// 错误信息
	public String msg;

	// 更新时间表
	public String upd;

	// 更新文件表
	public String uf;

	// 错误log
	public String log;

	// 静态数据值集
	public MasterDataDto mst;

	// 通用url
	public String url;

}
