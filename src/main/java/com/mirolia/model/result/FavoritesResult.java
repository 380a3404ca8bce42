/*
 * BaseModel response carrying Favorite items in data.favoritesList, reached through the inner Data
 * instance.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Favorite;

import java.util.List;

public class FavoritesResult extends BaseModel {
	private static final long serialVersionUID = 1806063566690910271L;

	public Data data;

	public class Data {
		public List<Favorite> favoritesList;
	}
}
