/*
 * Response whose data holds a Boolean flag at data.result.isSuccess and a separate rtnMessage
 * string.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class ForgetPasswodResult extends BaseModel {
	private static final long serialVersionUID = -4041160838297401409L;

	public Data data;

	public class Data {
		public class Result {
			public Boolean isSuccess;
		}

		public Result result;
		public String rtnMessage;
	}
}
