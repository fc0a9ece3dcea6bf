/*
 * Single-value setting held by MasterDataDto.cuShareDesc: a version plus a title and a text. Each
 * has a getter and a setter that store whatever is passed, including null.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 乘客分享描述 */
public class MstCuShareDescCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 内容 */
	private String txt;
	/** 标题 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String newTitle) {
		this.title = newTitle;
	}

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

}
