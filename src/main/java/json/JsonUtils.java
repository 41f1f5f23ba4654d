/*
 * Static shortcuts over one shared MyJsonParser instance that the three codec methods delegate to.
 */
package json;

import com.google.gson.JsonObject;
import com.norrivex.miner.json_gson.MyJsonParser;

import java.lang.reflect.Type;

/**
 * Static access to the SDK's JSON codec.
 */
public final class JsonUtils {
    public static final JsonCodec codec = new MyJsonParser();

    public static <T> T fromJson(String json, Class<T> cls) {
        return codec.parse(json, cls);
    }

    public static JsonObject parse(String json) {
        return codec.parseObject(json);
    }

    public static String toJson(Object obj) {
        return codec.toJson(obj);
    }

    /**
     * Unlike the others, this uses MyJsonParser.GSON with a Type, so generic types work. Any
     * exception gives null.
     */
    public static <T> T toBeanSafe(String json, Type type) {
        try {
            return MyJsonParser.GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
