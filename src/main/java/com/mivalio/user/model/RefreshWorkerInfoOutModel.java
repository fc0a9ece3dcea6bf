/*
 * Reply listing drivers as WorkerSimpleModel entries in content.couriers, alongside a comps list
 * of BigDecimal values.
 */
package com.mivalio.user.model;

import java.math.BigDecimal;
import java.util.List;

public class RefreshWorkerInfoOutModel extends OutputBaseModel {
	public SubModel content;

	public class SubModel extends BaseModel {

		/**
		 * 司机列表
		 */
		public List<WorkerSimpleModel> couriers;

		/**
		 * 评论
		 */
		public List<BigDecimal> comps;

	}
}
