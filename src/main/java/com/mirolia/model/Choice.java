/*
 * Serializable entry that links a client type and keyword to an image URL.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Choice implements Serializable {

	private static final long serialVersionUID = -2427478094061424434L;
	
	public Integer clientType;
	
	public String keyWord;
	
	public String imageUrl;

}
