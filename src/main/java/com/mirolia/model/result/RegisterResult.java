/*
 * Holds under data a result with a boxed isSuccess flag and a boxed memberId, either of which may
 * be null.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class RegisterResult extends BaseModel {
    private static final long serialVersionUID = 1929929967923171781L;
    public Data data;

    public class Data {
        public Result result;
        public Integer memberId;

        public class Result {
            public Boolean isSuccess;
        }
    }
}
