/*
 * Carries a single Order directly in data, with no nested wrapper class.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Order;

public class OrderDetailResult extends BaseModel {

    private static final long serialVersionUID = 1748555620441795691L;
    public Order data;
}
