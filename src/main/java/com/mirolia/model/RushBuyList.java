/*
 * Stores one rush-buy activity ID and its start date, kept as text, as a LitePal row; instances
 * are saved and queried through the methods inherited from DataSupport.
 */
package com.mirolia.model;

import org.litepal.crud.DataSupport;

/**
 * 限时购本地存储list
 */
public class RushBuyList extends DataSupport {
	private int rushBuyActivityID;
	private String startDate;

	public void setRushBuyActivityID(int rushBuyActivityID) {
		this.rushBuyActivityID = rushBuyActivityID;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public int getRushBuyActivityID() {
		return rushBuyActivityID;
	}

	public String getStartDate() {
		return startDate;
	}
}
