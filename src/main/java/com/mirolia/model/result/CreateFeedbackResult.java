/*
 * Same shape as CreateFeedbackChatResult: one Boolean at data.result.isSuccess.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class CreateFeedbackResult extends BaseModel {
	public Data data;

	public class Data {
		public Result result;

		public class Result {
			public Boolean isSuccess;
		}
	}
}
