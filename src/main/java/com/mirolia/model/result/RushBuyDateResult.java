/*
 * Wraps a list of RushBuyDate entries as rushBuyTimeList inside data, null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.RushBuyDate;

import java.util.List;

public class RushBuyDateResult extends BaseModel {
    public Data data ;

    public class Data{
        public List<RushBuyDate> rushBuyTimeList;
    }
}
