/*
 * Response whose data carries three independent lists, StoreBanner, Crowdfunding and StoreProduct,
 * each null until assigned and read separately; StoreProduct is the same element type that
 * GetSearchProductResult returns.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Crowdfunding;
import com.mirolia.model.StoreBanner;
import com.mirolia.model.StoreProduct;

import java.util.List;

/**
 * 获取某个商家bean
 */
public class GetOneStoreResult extends BaseModel {

	private static final long serialVersionUID = -2845066263469329184L;

	public Data data;

	public class Data {
		public List<StoreBanner> store_mobileBannerList;// 商家轮播图
		public List<Crowdfunding> store_crowdfundingList;// 拼団活动
		public List<StoreProduct> store_vegList;// 产品列表
	}
}
