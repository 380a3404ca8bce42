/*
 * BaseModel response whose data wraps a list of About entries; data stays null until it is
 * assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.About;
import com.mirolia.model.BaseModel;

import java.util.List;

public class AboutResult extends BaseModel {
	private static final long serialVersionUID = -1940252422521007823L;

	public class Data {
		public List<About> aboutList;
	}

	public Data data;
}
