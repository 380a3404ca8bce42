/*
 * Holds two strings under data, rechargeNumber and signString, both null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class WeiXinPayResult extends BaseModel {
    private static final long serialVersionUID = -7371134852538565223L;
    public Data  data;
    public class Data{
        public String rechargeNumber;
        public String signString;
    }
}
