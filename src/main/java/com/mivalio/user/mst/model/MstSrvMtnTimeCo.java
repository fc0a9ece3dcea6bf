package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 服务维护时间 */
public class MstSrvMtnTimeCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 开始时间（epoch毫秒） */
	private Long startTime;
	/** 结束时间（epoch毫秒） */
	private Long endTime;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	/**
	 * Epoch milliseconds; a Long, so it can go straight to SimpleDateFormat.format.
	 */
	public Long getStartTime() {
		return startTime;
	}

	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
}
