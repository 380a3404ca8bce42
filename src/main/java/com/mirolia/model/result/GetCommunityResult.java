/*
 * Response whose data combines two lists, News and BroadCast, with a broadcast count, an image
 * string and a first-content string; the int count defaults to 0 when unset.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.BroadCast;
import com.mirolia.model.News;

import java.util.List;

public class GetCommunityResult extends BaseModel {

	private static final long serialVersionUID = -7530951722247356481L;

	public class Data {
		public List<News> communityNews_list;
		public List<BroadCast> communityBroadcast_list;
		public int communityBroadcast_sum;
		public String communityBroadcast_areaImage;
		public String communityBroadcast_firstConten;
	}

	public Data data;
}
