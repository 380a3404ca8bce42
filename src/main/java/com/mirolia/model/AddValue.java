/*
 * Serializable value-added entry with an id and an image URL, link URL and title, all as public
 * fields.
 */
package com.mirolia.model;

import java.io.Serializable;

public class AddValue implements Serializable {

	private static final long serialVersionUID = 2907111819937098687L;
	
	public int valueAdded_id;
	
	public String valueAdded_image;
	
	public String valueAdded_url;
	
	public String valueAdded_title;

}
