/*
 * Response whose data holds two lists of different types: Brand entries in choiceStore_List and
 * Store records in store_List.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Brand;
import com.mirolia.model.Store;

import java.util.List;

/**
 * 品牌专区bean
 */
public class BrandZoneResult extends BaseModel {
	private static final long serialVersionUID = 1311941609790872034L;

	public Data data;

	public class Data {
		public List<Brand> choiceStore_List;// 品牌精选
		public List<Store> store_List;// 品牌专区
	}

}
