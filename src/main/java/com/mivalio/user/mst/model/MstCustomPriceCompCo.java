package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 使用自定价格服务公司 */
public class MstCustomPriceCompCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 公司信息 */
	private java.math.BigDecimal compId;


	/**
		* 最新版本号
		* @return
	*/
	public java.math.BigDecimal getVer(){
		// The value may be null until it is set.
		return ver;
	}
	/**
		* 最新版本号
		* @param newVer
	*/
	public void setVer(java.math.BigDecimal newVer){
		this.ver =newVer;
	}

	/**
		* 公司信息
		* @return
	*/
	public java.math.BigDecimal getCompId(){
		// The id is a BigDecimal, so equals is scale-sensitive: 5 and 5.0 differ.
		return compId;
	}
	/**
		* 公司信息
		* @param newCompId
	*/
	public void setCompId(java.math.BigDecimal newCompId){
		this.compId =newCompId;
	}

}
