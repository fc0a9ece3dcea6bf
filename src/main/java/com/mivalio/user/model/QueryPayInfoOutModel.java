/*
 * Reply to the payment result query, carrying only a success flag in content.
 */
package com.mivalio.user.model;

//回访支付宝，微信时上传返回Model
public class QueryPayInfoOutModel extends OutputBaseModel{
	public SubModel content;

	public class SubModel extends BaseModel {
		public String success;	//  付款成功标识  0：未付款，1：付款成功 
	}
}
