/*
 * Serializable community member profile with points, card id, balance, member id and name, a
 * prompt text, and permission, full and crowdfunding flags.
 */
package com.mirolia.model;

import java.io.Serializable;

public class CommunityInfo implements Serializable {

	private static final long serialVersionUID = -2657480223698735276L;
	
	public Integer integral;
	
	public String cardId;
	
	public boolean isPermission;

	public double money;
	
	public Integer memberId;
	
	public String memberName;

	public String DepositOrSpendPrompt;//充值或积分修改提示

	public boolean isFull;

	public boolean isCrowdfunding;
}
