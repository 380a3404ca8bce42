/*
 * Response whose data wraps a single Product in integralProductDetail rather than a list.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Product;

// 积分收藏的产品详情bean
public class IntegralProductDetailResult extends BaseModel {
	private static final long serialVersionUID = 6603979552887805812L;

	public Data data;

	public class Data {
		public Product integralProductDetail;
	}
}
