/*
 * Response whose data field is the FeedbackDetail itself, with no wrapper.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.FeedbackDetail;

/**
 * 留言板详情bean
 */
public class FeedbackDetailResult extends BaseModel {

	public FeedbackDetail data;

}
