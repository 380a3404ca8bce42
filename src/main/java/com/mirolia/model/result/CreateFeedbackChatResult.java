/*
 * Response that exposes a Boolean success flag at data.result.isSuccess, which can be null.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class CreateFeedbackChatResult extends BaseModel {
	public Data data;

	public class Data {
		public Result result;

		public class Result {
			public Boolean isSuccess;
		}
	}
}
