/*
 * Serializable favorite entry that links a favorite id and date to a veg's id, name, image and
 * price.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Favorite implements Serializable {

	private static final long serialVersionUID = -1907653968111387032L;
	
	public Integer favoritesId;
	
	public String favoritesDate;
	
	public Integer vegId;
	
	public String name;
	
	public String imageUrl;
	
	public Float price;

}
