/*
 * BaseModel response carrying Banner items in data.bannerList; Data is an inner class, so a new
 * instance needs an enclosing BannerResult.
 */
package com.mirolia.model.result;

import com.mirolia.model.Banner;
import com.mirolia.model.BaseModel;

import java.util.List;

public class BannerResult extends BaseModel {
	private static final long serialVersionUID = -2743733793222958447L;

	public class Data {
		public List<Banner> bannerList;
	}

	public Data data;
}
