/*
 * Serializable order with an id, number, dates, sale and send types, recipient name, address and
 * mobile, amount and reduction, status and type codes, and its product lines.
 */
package com.mirolia.model;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {

	private static final long serialVersionUID = 45439022492601553L;

	public Integer orderId;

	public String number;

	public String createDate;

	public String send_date;

	public String saleTpye;

	public String sendType;

	public String sendDate;

	public String address;

	public String name;

	public String mobile;

	public Float money;

	public Float reducedMoney;

	public int status;

	public int orderType;

	public List<OrderProduct> detailList;

}
