/*
 * Serializable area record with two name strings and an integer id.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Area implements Serializable {

	public String AreaName;
	
	public int AId;
	
	public String Name;

}
