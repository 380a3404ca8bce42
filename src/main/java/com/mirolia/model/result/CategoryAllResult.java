/*
 * Response with Category items in data.categoryRecommendList; it has the same element type as
 * CategoryListResult but a different list field name.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Category;

import java.util.List;

public class CategoryAllResult extends BaseModel {
	private static final long serialVersionUID = -5939029872468146882L;

	public Data data;

	public class Data {
		public List<Category> categoryRecommendList;
	}
}
