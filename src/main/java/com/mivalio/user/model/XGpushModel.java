/*
 * Push message split into a type string and a content string.
 */
package com.mivalio.user.model;

public class XGpushModel extends BaseModel {

	/**
	 * 推送类型，core的第一个字段
	 */
	public String type;

	/**
	 * 推送内容，core的第二个字段
	 */
	public String content;
}
