/*
 * Serializable section record with its ID, name, image and store_id held in public fields.
 */
package com.mirolia.model;

import java.io.Serializable;

public class Section implements Serializable {
	public int store_sectionId;
	public String store_sectionName;
	public String store_sectionImage;
	public int store_id;
}
