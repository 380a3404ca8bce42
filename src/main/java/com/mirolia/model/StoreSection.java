/*
 * Serializable section that keeps its products in store_veg_List; typeID starts at 1 on every new
 * instance unless it is reassigned.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class StoreSection implements Serializable {
	public int typeID = 1;
	public int store_sectionId;
	public String store_sectionName;
	public String store_sectionImage;
	public List<StoreProduct> store_veg_List;
}
