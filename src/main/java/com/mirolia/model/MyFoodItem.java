/*
 * Serializable saved article entry whose isCollection flag starts as true. Its other fields hold
 * the article data under article-prefixed names, plus an article status.
 */
package com.mirolia.model;

import java.io.Serializable;

public class MyFoodItem implements Serializable{
    public boolean isCollection=true;
    public int ID;
    public int articleID;
    public String articleTitle;
    public String articleSubjectName;
    public String articleImage;
    public int articleViewCount;
    public String articlePublishDate;
    public String articleSummary;
    public int articleStatus;
}
