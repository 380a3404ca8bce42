/*
 * Serializable promotion entry that links a client type and keyword to an image URL.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Promotion implements Serializable {

	private static final long serialVersionUID = -3927787136103825041L;
	
	public Integer clientType;
	
	public String keyWord;
	
	public String imageUrl;

}
