/*
 * Holds a login payload under data: the User, and a result whose boxed isSuccess flag can be null
 * as well as true or false.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.User;

public class LoginResult extends BaseModel {
    private static final long serialVersionUID = 1929929967923171781L;
    public Data data;

    public class Data {
        public Result result;
        public User user;

        public class Result {
            public Boolean isSuccess;
        }
    }
}
