/*
 * Serializable banner entry that pairs a client type and keyword with an image URL.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Banner implements Serializable {

	private static final long serialVersionUID = 4067631369397683452L;
	
	public Integer clientType;
	
	public String keyWord;
	
	public String imageUrl;

}
