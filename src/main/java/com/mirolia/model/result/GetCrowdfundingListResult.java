/*
 * Response listing Crowdfunding entries in data.crowdfundingList; the same element type appears in
 * GetOneStoreResult under store_crowdfundingList.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Crowdfunding;

import java.util.List;

public class GetCrowdfundingListResult extends BaseModel {

	private static final long serialVersionUID = 3185578845959997387L;

	public Data data;

	public class Data {
		public List<Crowdfunding> crowdfundingList;
	}
}
