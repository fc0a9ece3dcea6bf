/*
 * One query entry, a time string paired with its text.
 */
package com.mivalio.user.model;

public class OrderQueryItemModel{

	public String time;
	public String context;
}
