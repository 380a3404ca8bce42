/*
 * Response listing MyCrowdfunding entries in data.myCrowdfundingList, reached through the inner
 * Data instance.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.MyCrowdfunding;

import java.util.List;

public class GetMyCrowdfundingListResult extends BaseModel {

	private static final long serialVersionUID = 7429253357886854084L;

	public Data data;

	public class Data {
		public List<MyCrowdfunding> myCrowdfundingList;
	}
}
