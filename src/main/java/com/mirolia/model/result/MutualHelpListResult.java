/*
 * Wraps a list of MutualHelp items under data; both data and the list stay null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.MutualHelp;

import java.util.List;

public class MutualHelpListResult extends BaseModel {
    private static final long serialVersionUID = -8677515051606538646L;
    public Data data;

    public class Data {
        public List<MutualHelp> mutualHelp_list;
    }
}
