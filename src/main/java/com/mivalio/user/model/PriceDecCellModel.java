/*
 * One hint row in the price reply, a type ID with its text.
 */
package com.mivalio.user.model;

public class PriceDecCellModel extends BaseModel{

	/**
	 * 类型ID
	 */
	public String typeId;
	
	/**
	 * 说明文字
	 */
	public String txt;
	
}
