/*
 * Response listing HomeRecommend items in data.recommendVegList, the element type that
 * FoodItemDetailResult also carries.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.HomeRecommend;

import java.util.List;

/**
 * 首页今日推荐商品列表
 */
public class HomeRecommendResult extends BaseModel {

	public Data data;

	public class Data {
		public List<HomeRecommend> recommendVegList;

	}

}
