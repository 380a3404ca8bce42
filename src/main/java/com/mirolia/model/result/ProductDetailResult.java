/*
 * Holds one Product under data, in the field productDetail_V_2_0, rather than directly in data.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Product;

public class ProductDetailResult extends BaseModel {
    private static final long serialVersionUID = -8023303192235713119L;
    public Data data ;
    public class Data {
        public Product productDetail_V_2_0 ;
    }
}
