/*
 * Request to refresh the driver list that sends a list of BigDecimal values in comps, and NON_NULL
 * leaves a null comps or reqTime out of the JSON.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class RefreshWorkerInfoInModel extends InputBaseModel {

	/**
	 * 推荐成功量
	 */
	public List<BigDecimal> comps;

	public RefreshWorkerInfoInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param comps
	 */
	public RefreshWorkerInfoInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, List<BigDecimal> comps) {
		super(dv, x, y, cd);
		this.comps = comps;
	}

}
