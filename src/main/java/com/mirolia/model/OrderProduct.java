/*
 * One product line in an order: veg id, image, name, unit price, count, amount, weight and actual
 * weight, actual price and a video link.
 */
package com.mirolia.model;

/**
 * 订单产品
 * 
 * 
 */
public class OrderProduct {
	public int vegID;
	public String image;
	public String name;
	public float price;
	public int count;
	public float money;

	public String weight;

	public String actualWeight;

	public Float actualPrice;

	public String expressVideo;
}
