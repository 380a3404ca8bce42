/*
 * Serializable product review with a boxed mark, the reviewer name, purchase and review dates, the
 * content, and a reply with its date.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Review implements Serializable {

	private static final long serialVersionUID = 7794917793304425372L;
	
	public Integer mark;
	
	public String name;
	
	public String buyDate;
	
	public String reviewDate;
	
	public String reply;
	
	public String replyDate;
	
	public String content;

}
