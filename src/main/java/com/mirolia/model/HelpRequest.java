/*
 * Serializable mutual-help request with an id, sponsor and helper names, the request matters and
 * description, several date strings and an integer status code.
 */
package com.mirolia.model;

import java.io.Serializable;

public class HelpRequest implements Serializable {

	private static final long serialVersionUID = 5456070184052246252L;
	
	public int mutualHelp_id;
	
	public String mutualHelp_sponsorName;
	
	public String mutualHelp_date;
	
	public String mutualHelp_requestMatters;
	
	public String mutualHelp_requestDescription;
	
	public String mutualHelp_helperName;
	
	public String mutualHelp_startDate;
	
	public String mutualHelp_helpingDate;
	
	public int mutualHelp_status;

}
