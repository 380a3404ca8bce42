/*
 * Community news item that inherits the error fields and success() from BaseModel, and adds an id,
 * image, title, summary and content.
 */
package com.mirolia.model;

public class News extends BaseModel {
	private static final long serialVersionUID = 5038772238397675375L;
	
	public int communityNews_id;
	
	public String news_image;
	
	public String news_title;
	
	public String news_summary;
	
	public String news_content;
}
