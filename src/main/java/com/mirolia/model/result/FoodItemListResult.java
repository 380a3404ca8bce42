/*
 * Response listing FoodItem entries in data.discoverArticleList; data is null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.FoodItem;

import java.util.List;

public class FoodItemListResult extends BaseModel {
	public class Data {
		public List<FoodItem> discoverArticleList;
	}

	public Data data;
}
