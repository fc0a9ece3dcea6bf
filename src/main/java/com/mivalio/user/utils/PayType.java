package com.mivalio.user.utils;

/**********************************************
 * 
 * @category  支付方式 
 *************************************************/
public enum PayType {
	 wx ,//微信支付 
	 zfb //支付宝支付
}
