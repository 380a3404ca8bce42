/*
 * Wraps Product objects, not Promotion objects, as promotionList inside data; both start null
 * until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Product;

import java.util.List;

public class PromotionListResult extends BaseModel {
    private static final long serialVersionUID = 2988424089653918345L;
    public Data data ;
    public class Data{
        public List<Product> promotionList;
    }
}
