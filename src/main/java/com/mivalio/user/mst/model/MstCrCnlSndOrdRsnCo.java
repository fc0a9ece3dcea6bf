/*
 * Bean for one cancellation reason. MasterDataDto.getWorkerCloseReson matches rsnId against the
 * caller's ID and returns txt.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 工人取消发单理由 */
public class MstCrCnlSndOrdRsnCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 理由ID */
	private String rsnId;
	/** 内容 */
	private String txt;

	/**
	 * isCheck is a public mutable field outside the getter and setter pairs. It starts false, so
	 * each instance carries its own checked state next to its reason data.
	 */
	public boolean isCheck = false;
	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getRsnId() {
		return rsnId;
	}

	public void setRsnId(String rsnId) {
		this.rsnId = rsnId;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

}
