/*
 * Serializable article entry with an id, title, subject name, image, view count, publish date,
 * summary and a collection flag that defaults to false.
 */
package com.mirolia.model;

import java.io.Serializable;

public class FoodItem implements Serializable{
    public boolean isCollection;

    public int ID;
    public String title;
    public String subjectName;
    public String image;
    public int viewCount;
    public String publishDate;
    public String summary;
}
