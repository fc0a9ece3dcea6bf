package com.mivalio.user.model;

import java.math.BigDecimal;

import org.codehaus.jackson.map.annotate.JsonSerialize;

//评论请求发送Model
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RatingInModel extends InputBaseModel{

	//状态ID（只能为“完成”或“用户取消”）
	public String crId;
	
	//速度位
	public BigDecimal speed;
	
	//服务位
	public BigDecimal attitude; 
	
	//报价订单号
	public BigDecimal ordNo;

	/**
	 * Leaves every field except cv null; NON_NULL then omits all of them from the output.
	 */
	public RatingInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param crId
	 * @param speed
	 * @param attitude
	 * @param ordNo
	 */
	public RatingInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String crId, BigDecimal speed, BigDecimal attitude, BigDecimal ordNo) {
		// speed and attitude are BigDecimal scores; NON_NULL drops any left null from the JSON.
		super(dv, x, y, cd);
		this.crId = crId;
		this.speed = speed;
		this.attitude = attitude;
		this.ordNo = ordNo;
		
	}
	
	
}
