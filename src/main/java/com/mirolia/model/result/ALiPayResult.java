/*
 * BaseModel response whose data holds two plain strings, a sign string and a recharge number.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class ALiPayResult extends BaseModel {

	private static final long serialVersionUID = -2713096197888814313L;

	public class Data{
		public String signString  ;
		public String rechargeNumber  ;

	}

	public Data data;

}
