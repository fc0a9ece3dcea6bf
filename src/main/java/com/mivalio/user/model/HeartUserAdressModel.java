/*
 * Heartbeat request that adds the user's address text in txt to the common request fields, with
 * null fields left out of the JSON.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;

import org.codehaus.jackson.map.annotate.JsonSerialize;

//心跳发送用户地址信息model
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HeartUserAdressModel extends InputBaseModel{
	
	//用户地址
	public String txt;

	/**
	 * Unlike the five-argument constructor, this leaves reqTime null, so it is dropped from the
	 * JSON.
	 */
	public HeartUserAdressModel() {
		
	}
	
	public HeartUserAdressModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String txt) {
		super(dv, x, y, cd);
		this.txt = txt;
	}

}
