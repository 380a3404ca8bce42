/*
 * Response whose data holds a Boolean at data.result.isSuccess plus orderId and orderNumber;
 * orderId is an Integer, so it is null when unset.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

/**
 * 下单结果
 */
public class GenerateOrderResult extends BaseModel {
	private static final long serialVersionUID = 80703695726462222L;

	public Data data;

	public class Data {
		public class Result {
			public Boolean isSuccess;
		}

		public Result result;
		public Integer orderId;
		public String orderNumber;
	}

}
