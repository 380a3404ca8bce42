/*
 * Serializable message with an id, client type, client keyword and content.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Letter implements Serializable {

	
	public int ID;

	public int clientType;
	
	public String clientKeyword;
	
	public String content;
	
}
