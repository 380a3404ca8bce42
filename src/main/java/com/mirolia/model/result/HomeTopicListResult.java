/*
 * Response listing HomeTopic items in data.subjectInfomationList; data stays null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.HomeTopic;

import java.util.List;

/**
 * 首页精选专题列表
 */
public class HomeTopicListResult extends BaseModel {

	public Data data;

	public class Data {
		public List<HomeTopic> subjectInfomationList;
	}
}
