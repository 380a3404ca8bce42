/*
 * Holds one Product under data, in the field rushBuyDetail, rather than directly in data.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Product;

public class RushBuyDetailResult extends BaseModel {

    private static final long serialVersionUID = 6851989887729986288L;
    public Data data;
    public class Data{
        public Product rushBuyDetail ;
    }
}
