/*
 * Wraps a list of MyFoodItem entries, in the field memberCollectionOfArticlesList, inside data.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.MyFoodItem;

import java.util.List;

public class MyFoodItemResult extends BaseModel {
    public Data data;

    public class Data {
        public List<MyFoodItem> memberCollectionOfArticlesList;
    }
}
