/*
 * Serializable banner entry for a store: an image, a keyword and an int type code, all in public
 * fields.
 */
package com.mirolia.model;

import java.io.Serializable;

/**
 * O2O商家轮播图
 */
public class StoreBanner implements Serializable {
	private static final long serialVersionUID = -7903914604632733217L;
	public String store_bannerImage;
	public String store_bannerKeyWord;
	public int store_bannerType;
}
