/*
 * Serializable rush-buy slot that holds a start date and a state, both as strings.
 */
package com.mirolia.model;

import java.io.Serializable;

public class RushBuyDate implements Serializable {

	public String startDate;

	public String state;
}
