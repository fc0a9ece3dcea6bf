package com.mivalio.user.model;

import java.math.BigDecimal;

//用户头像下方评论显示Model
public class RatingShowInModel extends BaseModel{

	//状态ID（只能为“完成”或“用户取消”）
	public String crId;

	//报价订单号
	public BigDecimal ordNo;

	//司机姓名
	public String name;
	
	//评论
	public BigDecimal comp;
	
	//司机响应速度
	public BigDecimal grade;
	
	//头像小图标
	public String smallIcon;

	public RatingShowInModel() {
		super();
	}

	/**
	 * @param crId
	 * @param ordNo
	 * @param comp
	 * @param grade
	 * @param name
	 * @param smallIcon
	 */
	public RatingShowInModel(String crId, BigDecimal ordNo, BigDecimal comp,
			BigDecimal grade, String name, String smallIcon) {
		// Extends BaseModel, not InputBaseModel, so no location, reqTime or cv; comp and grade are
		// both BigDecimal, so swapping them compiles.
		super();
		this.crId = crId;
		this.ordNo = ordNo;
		this.name = name;
		this.comp = comp;
		this.grade = grade;
		this.smallIcon = smallIcon;
	}
	
}
