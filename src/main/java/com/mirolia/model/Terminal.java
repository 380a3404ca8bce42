/*
 * Serializable terminal record: serial number, area, status text and a list of TerminalVeg items,
 * which extend Product.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

/**
 * 已安装的数码派bean
 */
public class Terminal implements Serializable {
	private static final long serialVersionUID = -2918481951627356973L;
	public String serialnumber;
	public Integer areaId;
	public String areaName;
	public String stateDesc;
	public String statusCout;
	public List<TerminalVeg> terminalVegList;
}
