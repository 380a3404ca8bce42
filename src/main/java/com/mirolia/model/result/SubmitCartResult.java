/*
 * Carries a PayUserInfo directly in data, with no nested wrapper class.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.PayUserInfo;

public class SubmitCartResult extends BaseModel {
    private static final long serialVersionUID = -4893070529005211237L;
    public PayUserInfo data ;
}
