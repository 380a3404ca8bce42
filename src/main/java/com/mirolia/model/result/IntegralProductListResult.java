/*
 * Response whose data holds a list of Product items in integralBannerList;
 * IntegralProductDetailResult returns a single Product instead.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Product;

import java.util.List;

/**
 * 收藏列表
 */
public class IntegralProductListResult extends BaseModel {
	private static final long serialVersionUID = 6603979552887805812L;

	public Data data;

	public class Data {
		public List<Product> integralBannerList;
	}
}
