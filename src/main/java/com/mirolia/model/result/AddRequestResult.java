/*
 * Response whose data holds one primitive IsSuccess flag, which reads false if it is never
 * assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

/**
 * 添加帮忙请求成功与否
 */
public class AddRequestResult extends BaseModel {
	private static final long serialVersionUID = 1095171918937604755L;

	public Data data;

	public class Data {

		public boolean IsSuccess;
	}
}
