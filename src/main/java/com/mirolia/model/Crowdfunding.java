/*
 * Serializable crowdfunding listing with an id, name, image, target count, progress count and
 * rate, a status, and a price held as text.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Crowdfunding implements Serializable {

	private static final long serialVersionUID = 4802878807811053331L;
	
	public int crowdfundingid;
	
	public String crowdfundingName;
	
	public String crowdfundingImage;
	
	public int aimCount;
	
	public int progressCount;
	
	public float progressRate;
	
	public int status;
	
	public String price;

}
