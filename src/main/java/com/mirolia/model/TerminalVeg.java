/*
 * Product with an extra discount price and label; DiscountPrice is a Float, so it is null until
 * set.
 */
package com.mirolia.model;

public class TerminalVeg extends Product {
	private static final long serialVersionUID = -8653569206706381809L;
	public Float DiscountPrice;
	public String DiscountLabel;
}
