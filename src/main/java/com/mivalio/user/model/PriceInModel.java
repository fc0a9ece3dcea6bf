package com.mivalio.user.model;

import java.math.BigDecimal;

/**
 * No no-arg constructor, so every instance gets reqTime set when it is created.
 */
public class PriceInModel extends InputBaseModel{

	public String pr;
	
	public String cy;

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param pr
	 * @param cy
	 */
	public PriceInModel(BigDecimal dv, BigDecimal x, BigDecimal y, String cd,
			String pr, String cy) {
		super(dv, x, y, cd);
		this.pr = pr;
		this.cy = cy;
	}
	
	
}
