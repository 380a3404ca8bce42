/*
 * Recommended product on the home screen, with its price and promotion price, stock, a minimum
 * order count, tag text and flag colours.
 */
package com.mirolia.model;

public class HomeRecommend {
	public float price;
	public String name;
	public String image;
	public int vegID;
	public int inventory;
	public boolean isInventory;
	public int minOrderCount;

	public float  promotionPrice;
	/**标签**/
	public String flagName;

	public String flagBackgroundColor;

	public String flagFontColor;


	public String tags;

}
