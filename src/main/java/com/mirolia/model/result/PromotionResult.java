/*
 * Wraps Promotion objects as promotionList inside data, unlike PromotionListResult, which uses
 * Product for the same field name.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Promotion;

import java.util.List;

public class PromotionResult extends BaseModel {

    private static final long serialVersionUID = 2930617680797095058L;
    public Data data ;
    public class Data{
        public List<Promotion> promotionList ;
    }
}
