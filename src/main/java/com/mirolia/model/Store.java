/*
 * Serializable store record holding two separate ID/name pairs, store_id/store_name and
 * storeid/storename, plus an image, a logo and a dealer flag.
 */
package com.mirolia.model;

import java.io.Serializable;

/**
 * 品牌专区O2O商家bean（商家表）
 */
public class Store implements Serializable {
	private static final long serialVersionUID = -4936387568872495028L;

	public int store_id;
	public String store_image;
	public String store_name;
	public int storeid;
	public String storename;
	public String storelogo;
	public boolean isdealer;// 是否是经销商
}
