package com.mivalio.user.model;

import java.math.BigDecimal;

/**
 * Carries only the common request fields from InputBaseModel; nothing extra.
 */
public class LoginInModel extends InputBaseModel{

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 */
	public LoginInModel(BigDecimal dv, BigDecimal x, BigDecimal y, String cd) {
		super(dv, x, y, cd);
	}

	public LoginInModel() {
		super();
	}

	
}
