/*
 * BaseModel response carrying Cart items in data.cartList; both data and the list stay null until
 * assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Cart;

import java.util.List;

public class CartListResult extends BaseModel {

	private static final long serialVersionUID = -8623713929557154903L;

	public class Data {
		public List<Cart> cartList;
	}

	public Data data;
}
