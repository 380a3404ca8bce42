/*
 * Response whose data bundles a telephone string and an int replyCount, which is 0 when unset,
 * with the Feedback list.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Feedback;

import java.util.List;

/**
 * 留言板列表bean
 */
public class FeedbackListResult extends BaseModel {

	public Data data;

	public class Data {
		public String service_telephone;
		public int replyCount;
		public List<Feedback> feedbackList;
	}

}
