/*
 * Response carrying a list of A_IP_Item_Model entries beside the shared response fields.
 */
package com.mivalio.user.model;

import java.util.List;

public class A_IP_Model extends OutputBaseModel {

	public List<A_IP_Item_Model> IPs;

}
