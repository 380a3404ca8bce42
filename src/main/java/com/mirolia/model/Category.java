/*
 * Serializable product category that can nest child categories and hold a list of recommended
 * items.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

	private static final long serialVersionUID = -513007779279835545L;
	
	public String ID;
	
	public String image;
	
	public String name;
	
	public Integer pId;
	
	public Integer level;

	public String typeCode;
	
	public String color;
	
	public List<Category> subProductCategoryList;

	public String subType="";

	public List<CategoryRecommend> RecommendList;
	
	/**
	 * Overwrites six scalar fields on c with this object's values: ID, image, pId, typeCode, name
	 * and level. The color, subType and both list fields on c keep their old values.
	 */
	public void copy(Category c) {
		c.ID=ID;
		c.image=image;
		c.pId=pId;
		c.typeCode=typeCode;
		c.name=name;
		c.level=level;
	}
}
