/*
 * Holds a payload under data: an area image string, an isRelease flag that defaults to false, and
 * three HelpRequest lists, mutualHelp_list, myRequest_list and myHelp_list, each null until
 * assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.HelpRequest;

import java.util.List;

public class MutualHelpHomeResult extends BaseModel {
    private static final long serialVersionUID = 5490971343150871775L;
    public Data data;

    public class Data {
        public String mutualHelp_areaImage ;
        public boolean isRelease;
        public List<HelpRequest> mutualHelp_list ;
        public List<HelpRequest> myRequest_list ;
        public List<HelpRequest> myHelp_list ;
    }
}
