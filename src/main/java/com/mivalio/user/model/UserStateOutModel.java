/*
 * Order status update reply whose content.sts has one UserStateModel per order.
 */
package com.mivalio.user.model;

import java.util.List;

//订单状态变化model
public class UserStateOutModel extends OutputBaseModel{

	public SubModel content;

	public class SubModel extends BaseModel {
		public List<UserStateModel> sts;
	}
}
