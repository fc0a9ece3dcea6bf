/*
 * Reply to a payment status query, wrapping the success flag in content.
 */
package com.mivalio.user.model;

//银联手机支付信息查询返回Model
public class PayQureyOutModel extends OutputBaseModel{
	public SubModel content;

	public class SubModel extends BaseModel {
		public String success;	//  付款成功标识  0：未付款，1：付款成功 
	}
}
