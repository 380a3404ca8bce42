/*
 * Response listing StoreProduct items in data.store_veg_List, the same field name that
 * StoreSection uses.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.StoreProduct;

import java.util.List;

/**
 * 根据关键字搜索商家产品
 */
public class GetSearchProductResult extends BaseModel {

	public Data data;

	public class Data {
		public List<StoreProduct> store_veg_List;// 产品列表
	}
}
