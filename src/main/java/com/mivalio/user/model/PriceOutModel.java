/*
 * Price estimate reply whose content gives the estimated amount, two texts, basic rate rows as
 * PriceCellModel and urgent pickup rows as PriceDecCellModel.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;
import java.util.List;

public class PriceOutModel extends OutputBaseModel {
	public SubModel content;

	public class SubModel extends BaseModel {

		/**
		 * 预计金额（元）
		 */
		public BigDecimal cp;

		/**
		 * 说明文字
		 */
		public String txt;

		/**
		 * 说明文字
		 */
		public String comment;

		/**
		 * 基本资费列表
		 */
		public List<PriceCellModel> lowPriList;

		/**
		 * 加急代取资费列表
		 */
		public List<PriceDecCellModel> priHintList;

	}
	
}
