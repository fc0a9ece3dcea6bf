/*
 * Bean for one message. MasterDataDto.getMsg compares the caller's ID with msgId using equals and
 * returns txt from the first match, or an empty string when none matches.
 */
package com.mivalio.user.mst.model;

import com.mivalio.user.model.BaseModel;

/** 消息配置 */
public class MstMessageCo extends BaseModel {
	/** 最新版本号 */
	private java.math.BigDecimal ver;
	/** 消息ID */
	private String msgId;
	/** 内容 */
	private String txt;

	public java.math.BigDecimal getVer() {
		return ver;
	}

	public void setVer(java.math.BigDecimal ver) {
		this.ver = ver;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

}
