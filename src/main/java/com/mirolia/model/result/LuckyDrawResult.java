/*
 * Holds a LuckyDraw directly in data, with a separate boxed is_success flag beside it.
 */
package com.mirolia.model.result;

import com.mirolia.model.BaseModel;
import com.mirolia.model.LuckyDraw;

public class LuckyDrawResult extends BaseModel {
    private static final long serialVersionUID = -398349476979211635L;
    public LuckyDraw data;
    public Boolean is_success;
}
