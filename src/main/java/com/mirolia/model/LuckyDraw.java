/*
 * Serializable lucky draw state: free, purchased, limit and total draw counts, points needed and
 * points held, a last-time flag and three prize lists. The boxed fields stay null when no value is
 * given.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class LuckyDraw implements Serializable {

	private static final long serialVersionUID = 1727337800101015804L;
	
	public Integer free_times;

	public Integer purchase_times;

	public Integer limit_times;

	public Integer total_times;

	public Integer need_points;

	public Integer member_integral;

	public Boolean is_last_time;
	
	public List<Prize> prize_list;

	public List<Prize> product_prize_list;

	public List<Prize> product_store_list;

}
