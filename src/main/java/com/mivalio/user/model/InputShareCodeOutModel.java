/*
 * Share-code reply whose content holds the successful referral count and the reward amount.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

// 接受分享码model
public class InputShareCodeOutModel extends OutputBaseModel {
	public SubModel content;
	
	public class SubModel extends BaseModel{
		
		// 推荐成功人数
		public BigDecimal successCount;
		
		// 　奖励金额
		public BigDecimal amount;
	}
}
