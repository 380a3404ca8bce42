/*
 * Response whose data field is the CommunityInfo object itself, not an inner Data wrapper.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.CommunityInfo;

public class CommunityInfoResult extends BaseModel {
	private static final long serialVersionUID = 6268852257457166679L;

	public CommunityInfo data;
}
