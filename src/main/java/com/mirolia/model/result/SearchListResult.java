/*
 * Wraps a list of SearchKey objects as searchList inside data; both start null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.SearchKey;

import java.util.List;

public class SearchListResult extends BaseModel {
    private static final long serialVersionUID = 960465595042286130L;
    public Data data ;
    public class Data{
        public List<SearchKey> searchList ;
    }
}
