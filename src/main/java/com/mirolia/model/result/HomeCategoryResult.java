/*
 * Response listing Category items in data.categoryList, a third field name for the element type
 * that CategoryListResult also uses.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Category;

import java.util.List;

public class HomeCategoryResult extends BaseModel {

	private static final long serialVersionUID = -2353486216738814870L;

	public Data data;

	public class Data {
		public List<Category> categoryList;
	}

}
