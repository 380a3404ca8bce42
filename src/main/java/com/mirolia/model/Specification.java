/*
 * Plain public-field holder; its ints default to 0 and its strings to null until assigned.
 */
package com.mirolia.model;

public class Specification {
	public int ID;
	public String code;
	public int vegID;
	public String vegWeight;
	public int status;
	public int sort;
	public int isSelect;
}
