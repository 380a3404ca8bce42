/*
 * Response whose data pairs a content string with a list of HomeRecommend items.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.HomeRecommend;

import java.util.List;

public class FoodItemDetailResult extends BaseModel {
	public class Data {
		public List<HomeRecommend> discoverArticleVegList;
		public String content;
	}

	public Data data;
}
