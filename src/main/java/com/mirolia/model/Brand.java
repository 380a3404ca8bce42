/*
 * Serializable store record with an id, name, logo, image and signature image URLs, and two
 * separate lists of StoreProduct entries.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class Brand implements Serializable {

	private static final long serialVersionUID = -4161407155388833641L;
	
	public int store_id;
	
	public List<StoreProduct> store_veglist;

	public List<StoreProduct> store_choiceVegList;
	
	public String store_eshopLogo;
	
	public String store_imageUrl;
	
	public String store_name;
	
	public String store_signatureImage;

}
