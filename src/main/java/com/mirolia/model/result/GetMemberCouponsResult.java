/*
 * Response whose data splits Coupons into three lists, each paired by name with a count field; the
 * counts are strings, so any numeric use needs parsing.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Coupons;

import java.util.List;

/**
 * 优惠券列表
 */
public class GetMemberCouponsResult extends BaseModel {

	private static final long serialVersionUID = 6787362676421909551L;

	public class Data {
		public String noUseCouponsCount;
		public String usedCouponsCount;
		public String expiredCouponsCount;
		public List<Coupons> noUseCouponsList;
		public List<Coupons> usedCouponsList;
		public List<Coupons> expiredCouponsList;
	}

	public Data data;
}
