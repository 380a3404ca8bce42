/*
 * Wraps a list of Area objects, not RegisterArea, as areaList inside data.
 */
package com.mirolia.model.result;

import com.mirolia.model.Area;
import com.mirolia.model.BaseModel;

import java.util.List;

public class StationResult extends BaseModel {
    public Data data ;

    public class Data{
        public List<Area> areaList ;
    }
}
