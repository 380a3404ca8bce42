/*
 * Response whose inner Data pairs one image string with a list of Brand entries.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Brand;

import java.util.List;

public class BrandResult extends BaseModel {
	private static final long serialVersionUID = -6348140425994098527L;

	public Data data;

	public class Data {
		public String storeHomeImage;// 开店广告
		public List<Brand> recommendStoreList;// 品牌推荐
	}
}
