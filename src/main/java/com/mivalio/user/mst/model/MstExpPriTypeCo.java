/*
 * Bean for one price-type explanation. MasterDataDto.getPriceType1 finds it by typeId and renders
 * txt as the main line, with comment as a second line.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 价格类型解释配置 */
public class MstExpPriTypeCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 类型ID */
	private String typeId;
	/** 内容 */
	private String txt;
	/** 括号内内容 */
	private String comment;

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

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	/**
	 * getPriceType1 adds the comment only when StringUtils.isNotBlank holds, so a null, empty or
	 * whitespace-only comment drops the second line.
	 */
	public String getComment() {
		return comment;
	}

	public void setComment(String newComment) {
		this.comment = newComment;
	}

}
