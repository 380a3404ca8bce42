/*
 * Wraps a list of OrderState objects as orderStatusList inside data, null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.OrderState;

import java.util.List;

public class UserOrderStateResult extends BaseModel {
    public Data data ;

    public class Data{
        public List<OrderState> orderStatusList ;
    }
}
