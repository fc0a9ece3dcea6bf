/*
 * Query result with message, state and status strings and a list of timed entries.
 */
package com.mivalio.user.model;

import java.util.List;

public class OrderQueryModel{

	public String message;
	public String state;
	public String status;
	
	public List<OrderQueryItemModel> data;
	
}
