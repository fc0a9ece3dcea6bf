package com.mivalio.user.model;

import java.math.BigDecimal;

// 使用分享码发送model
public class InputShareCodeInModel extends InputBaseModel {

	// 　分享码
	public String cd;

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param info
	 * @param cd
	 */
	public InputShareCodeInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String info, String cd) {
		// info fills the inherited cd; this class's own cd field hides it and holds the share
		// code.
		super(dv, x, y, info);
		this.cd = cd;
	}

}
