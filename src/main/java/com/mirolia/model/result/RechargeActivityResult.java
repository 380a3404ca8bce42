/*
 * Holds under data a boxed startPrice that may be null, a description and an int vegID.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class RechargeActivityResult extends BaseModel {
    public Data data ;
    public class  Data{
        public  Double startPrice ;
        public  String descriptionStr;
        public  int vegID ;
    }
}
