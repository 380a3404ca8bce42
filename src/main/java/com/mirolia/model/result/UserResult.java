/*
 * Holds one User under data in the field user, rather than directly in data.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.User;

public class UserResult extends BaseModel {
    private static final long serialVersionUID = 1771754265685529725L;
    public Data data ;

    public class Data{
        public User user ;
    }
}
