/*
 * Serializable coupon record with an id, saved amount, expiry and usage marks, a memo, type and
 * status codes, and two further string fields.
 */
package com.mirolia.model;

import java.io.Serializable;

/**
 * 优惠券
 * 
 * 
 */
public class Coupons implements Serializable {

	private static final long serialVersionUID = -392151299415845417L;

	public int couponsId;
	
	/** 优惠金额 */
	public float saveMoney;
	
	/** 券过期标识 */
	public String expireMark;
	
	/** 券使用标识 */
	public String couponsMark;
	
	/** 券备注 */
	public String couponsMemo;

	/** 券类型 **/
	public int couponType;

	/** 状态**/
	public int status;

	public String adventday;

	public String usingScene;
}
