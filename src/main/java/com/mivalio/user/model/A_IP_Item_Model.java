/*
 * Holds an IP string together with an isCheck flag for list display.
 */
package com.mivalio.user.model;

public class A_IP_Item_Model extends OutputBaseModel {

	public String IP;

	public boolean isCheck = false;//是否选中，用于界面显示
}
