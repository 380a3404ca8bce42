/*
 * Serializable checkout profile with the member id, mobile numbers, name and address, area
 * details, a coupon count and list, send time choices, a morning flag and a nested result flag.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class PayUserInfo implements Serializable {

	private static final long serialVersionUID = -7255873819029629774L;

    public Integer memberID; //UserId

	public String mobile; //用户手机号

	public String firstMobile; //用户手机号

    public String name; //用户姓名

	public String address; //用户地址
	  
	public int sumCoupons; //此用户拥有的优惠券数

	public String areaAddress; //地址区域

	public String areaName; //地址区域名称

	public Result result;

	public Boolean isAM; //是否上午

    public List<String> sendTimeList;

	public List<Coupons> memberCouponsList; //可用优惠券列表
	
	/**
	 * Non-static inner class, so creating a Result needs an enclosing PayUserInfo instance.
	 */
	public class Result
	{
		public Boolean isSuccess; //是否成功
	}

}
