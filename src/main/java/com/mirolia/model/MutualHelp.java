/*
 * Serializable mutual-help entry with an id, operator name, request matters and description, an
 * integer status, and start and record dates as strings.
 */
package com.mirolia.model;

import java.io.Serializable;

public class MutualHelp implements Serializable {
	
	private static final long serialVersionUID = 5869538620708053325L;

	public int mutualHelp_id;
	
	public String mutualHelp_operatorName;
	
	public String mutualHelp_requestMatters;
	
	public String mutualHelp_requestDescription;
	
	public int mutualHelp_status;
	
	public String mutualHelp_startDate;

	public String mutualHelp_date;

}
