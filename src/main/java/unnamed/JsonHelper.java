/*
 * Serialises a request parameter map to a JSON string with one shared Gson instance.
 */
package unnamed;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 请求参数转JSON（Gson），实体按字段名输出
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(HashMap<String, Object> params) {
        return GSON.toJson(params);
    }
}
