/*
 * Wraps a list of Product objects in the field RushBuyList inside data; both start null until
 * assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Product;

import java.util.List;

public class RushBuyResult extends BaseModel {
    private static final long serialVersionUID = 3227342633129994882L;
    public Data data ;

    public class Data{
        public List<Product> RushBuyList ;
    }
}
