/*
 * Holds the latest version and the path of the push notification sound, as plain get/set
 * properties that start null.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 推送提示音路径 */
public class MstSndPushSoundPathCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 提示音路径 */
	private String path;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
