/*
 * Order history page reply whose content.list holds one SendSimpleModel per order.
 */
package com.mivalio.user.model;

import java.util.List;

public class SendRecordOutModel extends OutputBaseModel{
	public SubModel content;

	public class SubModel extends BaseModel {
		public List<SendSimpleModel> list;
		
	}
}
