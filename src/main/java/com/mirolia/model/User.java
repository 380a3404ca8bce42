/*
 * Serializable member profile held in public fields; the wrapper-typed fields stay null until set,
 * and money defaults to 0.0.
 */
package com.mirolia.model;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 9057116456008830659L;
	public Integer memberId;
	public String name;
	public String eMail;
	public String mobile;
	public String tel;
	public String cardId;
	public String birthday;
	public Boolean gender;
	public String areaName;
	public String address;
	public Float integral;
	public Float minOrderMoney;
	public Boolean isEnable;
	public double money;
	public String sumCoupons;

	/**
	 * Returns only money as text; for example 12.5 gives "12.5" and 3 gives "3.0".
	 */
	@Override
	public String toString() {
		return "" + money;
	};
}
