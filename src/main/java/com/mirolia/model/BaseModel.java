/*
 * Base type for server results, carrying an error code and an error message.
 */
package com.mirolia.model;

import com.android.core.util.StrUtil;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = -5002155566737564363L;
	
	public String error_code;
	
	public String error_message;
	
	/**
	 * Returns true when StrUtil.isEmpty judges error_code empty, so any non-empty code counts as
	 * failure.
	 */
	public boolean success() {
		return StrUtil.isEmpty(error_code);
	}
}
