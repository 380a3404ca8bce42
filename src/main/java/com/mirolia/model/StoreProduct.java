/*
 * Serializable store product held in public fields; the two prices are Float, so they stay null
 * when unset and must be checked before unboxing, or a NullPointerException follows, while the int
 * fields default to 0.
 */
package com.mirolia.model;

import java.io.Serializable;

/**
 * O2O商家产品
 */
public class StoreProduct implements Serializable {
	private static final long serialVersionUID = 8203694695758166097L;

	public int store_vegId;
	public String store_vegImage;
	public String store_vegName;
	public int store_vegStatus;
	public int store_saleStatus;
	public Float store_vegPrice;
	public Float store_vegLabelPrice;
	public int store_vegTotalSales;
	public String store_vegWeight;
	public int storeSectionVegRelation_id;
	public String tags;
	public String flagName;
	public String flagFontColor;
	public String flagBackgroundColor;
}
