/*
 * Serializable pair of an order status code and a count.
 */
package com.mirolia.model;

import java.io.Serializable;

public class OrderState implements Serializable {

	public int status;
	
	public int num;
}
