/*
 * Wraps a list of Review objects as reviewList inside data; both start null until assigned.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.Review;

import java.util.List;

public class ReviewResult extends BaseModel {
    private static final long serialVersionUID = 7040176060279769740L;
    public Data data ;

    public class Data{
        public List<Review> reviewList;
    }
}
