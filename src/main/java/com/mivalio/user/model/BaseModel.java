/*
 * Base for response and content models, whose toString renders the object as JSON through
 * MapperUtil.
 */
package com.mivalio.user.model;

import com.mivalio.user.utils.MapperUtil;

public class BaseModel {

	@Override
	public String toString() {
		return MapperUtil.TToJson(this);
	}

}
