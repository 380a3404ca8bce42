/*
 * Wraps a list of Order objects as ordersList inside data, null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Order;

import java.util.List;

public class OrdersResult extends BaseModel {

    private static final long serialVersionUID = 7768509557540640781L;
    public Data data;

    public class Data {
        public List<Order> ordersList;
    }
}
