package com.mivalio.user.model;

import java.math.BigDecimal;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * NON_NULL makes Jackson omit null fields, so name is left out when never set.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ChangeUserNameModel extends InputBaseModel{
	
	public String name;

	public ChangeUserNameModel() {
		
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param name
	 */
	public ChangeUserNameModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd,String name) {
		super(dv, x, y, cd);
		this.name = name;
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 */
	public ChangeUserNameModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd) {
		// Leaves name null, so it is absent from the serialized JSON.
		super(dv, x, y, cd);
	}
	
	
	 
}
