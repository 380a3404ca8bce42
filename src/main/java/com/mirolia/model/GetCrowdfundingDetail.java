/*
 * Crowdfunding detail that extends Store and adds an id, name, image, delivery and remaining
 * dates, target and progress, price, status, text and video introductions, a veg id and a purchase
 * limit.
 */
package com.mirolia.model;

public class GetCrowdfundingDetail extends Store {

	private static final long serialVersionUID = 4824273890902575347L;

	public int crowdfundingId;

	public String crowdfundingName;

	public String crowdfundingImage;

	public String deliveryDate;

	public String remainDate;

	public int aimCount;

	public int status;

	public float price;

	public int progressCount;

	public float progressRate;

	public String crowdfundingIntroduction;

	public String videoIntroduction;

	public String farmIntroduced;

	public String videoIntroductionCover;

	public int vegId;

	public int limitCount;

}
