/*
 * Response listing StoreSection items, each with its own product list, in data.store_section_list.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.StoreSection;

import java.util.List;

/**
 * 获取某个商家产品bean
 */
public class GetStoreVegResult extends BaseModel {

	public Data data;

	public class Data {
		public List<StoreSection> store_section_list;
	}
}
