/*
 * Bean for one payment type's settings, found by MasterDataDto.getPay through typeId. It stores
 * two String flags and turns each into a boolean through its own isShow method.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 支付权限配置 */
public class MstPayLimCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 类型ID */
	private String typeId;
	/** 权限标识 */
	private String accessFlg;
	/** 优惠券标识 */
	private String couponFlg;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getAccessFlg() {
		return accessFlg;
	}

	public void setAccessFlg(String accessFlg) {
		this.accessFlg = accessFlg;
	}

	public String getCouponFlg() {
		return couponFlg;
	}

	public void setCouponFlg(String couponFlg) {
		this.couponFlg = couponFlg;
	}
	
	/**
	 * Only the exact string "1" counts as on. A null flag, "0", " 1" or any other value gives
	 * false. isShowCoupon reads couponFlg the same way.
	 */
	public boolean isShowAccess(){
		if("1".equals(accessFlg)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isShowCoupon(){
		if("1".equals(couponFlg)){
			return true;
		}else{
			return false;
		}
	}

}
