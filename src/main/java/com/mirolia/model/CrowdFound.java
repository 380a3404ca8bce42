/*
 * Serializable crowdfunding summary with a boxed id, a small image, a name and a delivery date
 * string.
 */
package com.mirolia.model;

import java.io.Serializable;

public class CrowdFound implements Serializable {
	/**
	 * 众筹ＩＤ
	 */
	public Integer CrowdfundingID;
	/**
	 * 小图
	 */
	public String CrowdfundingImage;
	/**
	 * 众筹名称
	 */
	public String CrowdfundingName;

	/**
	 * 配送时间
	 */
	public String DeliveryDate;

}
