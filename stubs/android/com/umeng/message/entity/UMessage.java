// Stand-in for Umeng push (com.umeng.message.entity.UMessage): a push message with its extra fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();
}
