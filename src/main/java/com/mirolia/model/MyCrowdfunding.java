/*
 * Serializable record of one crowdfunding purchase: the shop logo and name, item id, name and
 * image, total and unit prices as strings, count, buy and delivery dates, a dealer flag and a
 * store id.
 */
package com.mirolia.model;

import java.io.Serializable;

public class MyCrowdfunding implements Serializable {

	private static final long serialVersionUID = 2015835780900717751L;
	
	public String eshoplogo;
	
	public String eshopname;
	
	public int crowdfundingid;
	
	public String crowdfundingName;
	
	public String totalPrice;
	
	public String unitPrice;
	
	public int purchaseCount;
	
	public String buyDate;
	
	public String deliveryDate;
	
	public String crowdfundingImage;
	
	public boolean isdealer;
	
	public int storeid;

}
