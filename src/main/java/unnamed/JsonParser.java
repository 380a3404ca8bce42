/*
 * Parses a JSON string into an instance of the given class with one shared Gson instance.
 */
package unnamed;

import com.google.gson.Gson;

/**
 * JSON转实体，按字段名映射（Gson）
 */
public class JsonParser {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
