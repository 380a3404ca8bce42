/*
 * Wraps a list of HomeRecommend objects as subjectVegList inside data, null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.HomeRecommend;

import java.util.List;

public class TopicProductResult extends BaseModel {

    public Data data ;
    public class Data{
        public List<HomeRecommend> subjectVegList ;
    }
}
