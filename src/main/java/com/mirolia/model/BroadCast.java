/*
 * Serializable community broadcast with an id, title, content, creation date string, area id and
 * integer type.
 */
package com.mirolia.model;

import java.io.Serializable;

public class BroadCast implements Serializable {

	private static final long serialVersionUID = 4459452665627509468L;
	
	public int communityBroadcast_id;
	
	public String broadcast_title;
	
	public String broadcast_content;
	
	public String broadcast_createDate;
	
	public int broadcast_areaId;
	
	public int broadcast_type;

}
