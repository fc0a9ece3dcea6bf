package com.mivalio.user.model;

import java.math.BigDecimal;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class WorkerInfoInModel extends InputBaseModel {

	/**
	 * 状态ID
	 */
	public String crId;

	/**
	 * Leaves crId and the base fields null; NON_NULL then omits them from the JSON.
	 */
	public WorkerInfoInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param crId
	 */
	public WorkerInfoInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, String crId) {
		super(dv, x, y, cd);
		this.crId = crId;
	}

}
