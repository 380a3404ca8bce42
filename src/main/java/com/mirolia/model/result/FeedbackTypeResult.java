/*
 * Response listing FeedbackType entries in data.feedbackTypeList; data stays null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.FeedbackType;

import java.util.List;

/**
 * 留言板问题类型bean
 */
public class FeedbackTypeResult extends BaseModel {

	public Data data;

	public class Data {
		public List<FeedbackType> feedbackTypeList;
	}
}
