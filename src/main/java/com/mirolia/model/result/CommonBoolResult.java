/*
 * Response whose success flag sits two levels deep, at data.result.isSuccess, as a Boolean that
 * stays null until set.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class CommonBoolResult extends BaseModel {
	private static final long serialVersionUID = 4415149977780521584L;

	public class Data {
		public class Result {
			public Boolean isSuccess;
		}

		public Result result;
	}

	public Data data;
}
