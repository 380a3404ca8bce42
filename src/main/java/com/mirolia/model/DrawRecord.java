/*
 * Serializable record of one lucky draw: the prize id, type and name, the draw date and time, the
 * points spent and left, and the veg id.
 */
package com.mirolia.model;

import java.io.Serializable;

public class DrawRecord implements Serializable {

	private static final long serialVersionUID = -2158238735551120127L;
	
	public int prize_id;
	
	public String luckydraw_date;
	
	public int luckydraw_time;
	
	public String luckydraw_integral;
	
	public String luckydraw_surplusIntegral;
	
	public int prize_type;
	
	public String prize_name;
	
	public int veg_id;
	
	public String veg_name;

}
