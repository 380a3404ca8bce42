/*
 * Holds one news item under data: an int communityNews_id plus title, creation date, content,
 * image and summary, all kept as plain strings.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;

public class NewsDetailResult extends BaseModel {
    private static final long serialVersionUID = -932120205667051215L;
    public Data data;

    public class Data {
        public int communityNews_id;
        public String news_title;
        public String news_createDate;
        public String news_content;
        public String news_image;
        public String news_summary;
    }
}
