/*
 * Wraps RegisterArea entries in areaList inside data; once a Data exists, its list starts empty
 * rather than null.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区信息
 */
public class RegisterAreaResult extends BaseModel {
    private static final long serialVersionUID = 2L;
    public Data data;

    public class Data {
        public List<RegisterArea> areaList = new ArrayList<RegisterArea>();
    }
}
