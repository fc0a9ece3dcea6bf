/*
 * One basic rate row with first-weight and per-kilogram prices and texts, plus isCheck, which
 * starts false, for list selection.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

public class PriceCellModel extends BaseModel {

	/**
	 * 类型ID
	 */
	public String typeId;

	/**
	 * 说明文字
	 */
	public String txt;

	/**
	 * 首重价格（元）
	 */
	public BigDecimal firPri;

	/**
	 * 续重价格（元额/公斤）
	 */
	public BigDecimal addPri;

	/**
	 * 说明文字
	 */
	public String comment;
	
	/**
	 * 是否选中，用于界面显示
	 */
	public boolean isCheck = false;
	
}
