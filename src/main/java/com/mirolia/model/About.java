/*
 * Serializable holder for an item with a boxed id, a title and a page URL.
 */
package com.mirolia.model;

import java.io.Serializable;

public class About implements Serializable {

	private static final long serialVersionUID = -3898947910030663463L;
	
	public Integer newId;
	
	public String title;

	public String h5Url;

}
