/*
 * Response with Category items under data.productCategoryList, the same element type that
 * CategoryAllResult and HomeCategoryResult use under other names.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Category;

import java.util.List;

public class CategoryListResult extends BaseModel {
	private static final long serialVersionUID = -2076748466662259009L;

	public Data data;

	public class Data {
		public List<Category> productCategoryList;
	}
}
