/*
 * Holds a startup payload under data: a boxed success flag in result, a description, update
 * details in hasNewVersion and downloadUrl, and two advertisement slots, home and second, each
 * with image URL, client type and keyword.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class LoadingResult extends BaseModel {
    private static final long serialVersionUID = -3687951234188256698L;
    public Data data;

    public class Data {
        public Result result;
        public String descriptionStr;
        public int secondAdvertisementClientType;
        public String secondAdvertisementImageUrl;
        public int homeAdvertisementClientType;
        public String secondAdvertisementClientKeyword;
        public boolean hasNewVersion;
        public String downloadUrl;
        public String homeAdvertisementImageUrl;
        public String homeAdvertisementClientKeyword;

        public class Result {
            /**
             * Boxed, so it can be null as well as true or false.
             */
            public Boolean isSuccess;
        }
    }
}
