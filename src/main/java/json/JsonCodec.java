package json;

import com.google.gson.JsonObject;

/**
 * Turns JSON text into objects and back.
 */
public interface JsonCodec {
    <T> T parse(String str, Class<T> cls);

    JsonObject parseObject(String str);

    String toJson(Object obj);
}
