/*
 * Response listing AddValue entries in data.valueAdded_list; Data is an inner class tied to its
 * enclosing result.
 */
package com.mirolia.model.result;

import com.mirolia.model.AddValue;
import com.mirolia.model.BaseModel;

import java.util.List;

/**
 * 增值服务bean
 */
public class GetAddValueResult extends BaseModel {

	private static final long serialVersionUID = 9154205674297989133L;

	public Data data;

	public class Data {
		public List<AddValue> valueAdded_list;
	}
}
