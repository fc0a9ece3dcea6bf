package com.mivalio.user.model;

import java.math.BigDecimal;
import java.util.List;

import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SendInModel extends InputBaseModel {

	/**
	 * 状态ID
	 */
	public List<BigDecimal> comps;

	/**
	 * 登录用户登录ID（即用户手机号码）
	 */
	public String ID;

	/**
	 * 备注
	 */
	public String addr;

	/**
	 * Leaves comps, ID and addr null; NON_NULL then omits them from the JSON.
	 */
	public SendInModel() {
		super();
	}

	/**
	 * @param dv
	 * @param x
	 * @param y
	 * @param cd
	 * @param comps
	 * @param iD
	 * @param addr
	 */
	public SendInModel(BigDecimal dv, BigDecimal x, BigDecimal y,
			String cd, List<BigDecimal> comps, String iD, String addr) {
		// comps is the caller's list, not a copy, so later changes to it are sent too.
		super(dv, x, y, cd);
		this.comps = comps;
		ID = iD;
		this.addr = addr;
	}

	
}
