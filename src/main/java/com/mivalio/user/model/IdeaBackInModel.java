package com.mivalio.user.model;

import java.math.BigDecimal;

import org.codehaus.jackson.map.annotate.JsonSerialize;

//发送意见反馈model
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class IdeaBackInModel extends InputBaseModel{
	
	//用户停留的界面
	public String txt;

	/**
	 * Leaves dv, x, y, cd, reqTime and txt null; NON_NULL keeps them out of the serialized JSON.
	 */
	public IdeaBackInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param txt
	 */
	public IdeaBackInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String txt) {
		super(dv, x, y, cd);
		this.txt = txt;
	}
	
}
