/*
 * Stores one search keyword per LitePal row, held in the private KEYNAME field behind its
 * accessors.
 */
package com.mirolia.model;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport {
	private String KEYNAME;

	public void setKEYNAME(String KEYNAME) {
		this.KEYNAME = KEYNAME;
	}

	public String getKEYNAME() {
		return KEYNAME;
	}
}
