/*
 * Serializable prize entry that ties a prize id to a store's id, logo, name and description, and
 * to a veg's id, images, weight and name.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Prize implements Serializable {

	private static final long serialVersionUID = 8611076476077461649L;
	
	public Integer prize_id;
	
	public int store_id;
	
	public String store_eshoplogo;
	
	public String store_eshopname;
	
	public String store_preferdescriptioin;
	
	public Integer veg_id;
	
	public String veg_image;
	
	public String veg_origin_image;
	
	public String veg_weight;
	
	public String veg_name;

}
