/*
 * Holds a single verificationCode string under data, null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class VerificationResult extends BaseModel {
    public Data data ;

    public class Data{
        public String verificationCode ;
    }
}
