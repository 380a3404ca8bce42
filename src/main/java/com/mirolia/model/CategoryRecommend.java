/*
 * Serializable recommended item within a category, with an image URL, name and boxed veg id.
 */
package com.mirolia.model;

import java.io.Serializable;

public class CategoryRecommend implements Serializable {
	public String imageUrl;
	public String name;
	public Integer vegId;
}
