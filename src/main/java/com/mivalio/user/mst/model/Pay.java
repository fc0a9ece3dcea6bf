/*
 * String type IDs for payment methods, in the form MasterDataDto.getPay matches against.
 */
package com.mivalio.user.mst.model;

public class Pay {
	/**微信支付类型id*/
	public static final String wx = "wx";
	/**支付宝支付类型id*/
	public static final String zfb = "zfb";
	/**现金支付类型id*/
	public static final String xj = "xj";
}
