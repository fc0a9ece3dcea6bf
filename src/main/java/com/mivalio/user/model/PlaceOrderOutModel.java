package com.mivalio.user.model;

//服务端生成订单支付Model
public class PlaceOrderOutModel extends OutputBaseModel {
	public SubModel content;

	/**
	 * WeChat-only fields such as appId and nonceStr stay null when the response does not carry
	 * them.
	 */
	public class SubModel extends BaseModel {
		public String prepayId; 	// 预支付识别
		
		public String payInfo;		// 付款信息
		
		public String payComplete;	// 支付完毕 0:未完成（进行支付宝,微信支付），1：完成（调用银联支付）
		
		public String sign;			// 微信：签名，支付宝：夸签
		
		public String partnerId;	// 微信透传的商户信息：商户号
		
		public String appId;		// 微信AppId
		
		public String timeStamp;	// 微信时间戳
		
		public String packageValue;	// 微信：商家参数值
		
		public String nonceStr;		// 微信随机字符串
	}
}
