/*
 * Plain bean holding the Android update settings: a BigDecimal version, a String current version
 * and a path, each with a getter and a setter that do no checks. ver is numeric while curVer is
 * text, so comparing the two needs a conversion.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/**
 * 乘客端更新路径服务接口 描述：
 */
public class MstAndroidCuUpdPathCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 当前版本号 */
	private String curVer;
	/** 更新路径 */
	private String path;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal newVer) {
		this.ver = newVer;
	}

	public String getCurVer() {
		return curVer;
	}

	public void setCurVer(String newCurVer) {
		this.curVer = newCurVer;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String newPath) {
		this.path = newPath;
	}
}
