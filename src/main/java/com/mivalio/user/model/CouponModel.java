package com.mivalio.user.model;

import java.math.BigDecimal;

//优惠券信息Model
public class CouponModel extends BaseModel{
  
	// 优惠券Id
	public BigDecimal couponId;
	
	// 优惠类型
	public String couponType;
	
	// 优惠类型使用flg 
    // 0：未领取，
	// 1：已领取
	public String getFlg;
	
	// 优惠券使用flg 
	// 0：未使用，
	// 1：已使用， 
	// 2：过期
	public String useFlg;
	
	// 领取截至时间
	public String getEndTime;
	
	// 使用时间
	public String useTime;
	
	// 使用过期时间
	public String useEndTime;
	
	// 优惠金额
	public BigDecimal amt;
	
	// 是否已过期
	// 1:已过期
	public String overdueFlg;
}
