/*
 * Response listing FeedbackChat entries in data.feedbackChatList; data is null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.FeedbackChat;

import java.util.List;

public class GetReloadFeedbackChatResult extends BaseModel {
	public Data data;

	public class Data {
		public List<FeedbackChat> feedbackChatList;
	}
}
