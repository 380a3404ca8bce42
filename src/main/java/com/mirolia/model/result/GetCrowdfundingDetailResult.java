/*
 * Response whose data field is a GetCrowdfundingDetail object directly, with no inner wrapper.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.GetCrowdfundingDetail;

public class GetCrowdfundingDetailResult extends BaseModel {

	private static final long serialVersionUID = -835425181360400023L;

	public GetCrowdfundingDetail data;

}
