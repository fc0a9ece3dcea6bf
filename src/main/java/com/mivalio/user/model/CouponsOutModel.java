/*
 * Coupon list response whose content.list carries one CouponModel per coupon.
 */
package com.mivalio.user.model;

import java.util.List;

//优惠券列表请求返回Model
public class CouponsOutModel extends OutputBaseModel{
	public SubModel content;

	public class SubModel extends BaseModel {
		public List<CouponModel> list ;
	}
	
}
