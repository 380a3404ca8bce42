/*
 * Serializable help schedule entry with a date string, an integer status and a member name.
 */
package com.mirolia.model;

import java.io.Serializable;

public class HelpSchedule implements Serializable {

	private static final long serialVersionUID = -8787982735725159150L;
	
	public String schedule_date;
	
	public int schedule_status;
	
	public String schedule_memberName;

}
