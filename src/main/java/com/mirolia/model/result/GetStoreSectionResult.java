/*
 * Response listing Section records in data.store_section_list; GetStoreVegResult uses the same
 * field name for StoreSection items.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Section;

import java.util.List;

/**
 * 获取某个商家频道
 */
public class GetStoreSectionResult extends BaseModel {

	public Data data;

	public class Data {
		public List<Section> store_section_list;
	}
}
