/*
 * Response listing CrowdFound entries in data.CrowdfundingList; the list is null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.CrowdFound;

import java.util.List;

/**
 * 团购列表的bean
 */
public class CrowdFoundListResult extends BaseModel {

	public Data data;

	public class Data {
		public List<CrowdFound> CrowdfundingList;
	}
}
