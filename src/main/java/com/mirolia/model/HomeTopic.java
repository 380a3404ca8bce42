/*
 * Serializable home topic with an id, title, image, description and its list of recommended
 * products.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class HomeTopic implements Serializable {
	public int ID;
	public String title;
	public String image;
	public String description;
	public List<HomeRecommend> subjectVegList;
}
