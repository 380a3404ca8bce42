/*
 * Serializable keyword plus an Integer count, which stays null until it is assigned.
 */
package com.mirolia.model;

import java.io.Serializable;

public class SearchKey implements Serializable {
	private static final long serialVersionUID = -2786071329558004242L;
	public String keyWord;
	public Integer count;
}
