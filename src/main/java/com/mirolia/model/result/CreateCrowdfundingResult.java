/*
 * Response whose data holds an int orderId, which is 0 when unset, and an orderNumber string.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

/**
 * 创建团订单结果bean
 */
public class CreateCrowdfundingResult extends BaseModel {
	private static final long serialVersionUID = 824950779334016654L;

	public Data data;

	public class Data {
		public int orderId;
		public String orderNumber;

		public class result {
			public boolean isSuccess;
		}
	}

}
