/*
 * Wraps one shared Gson instance for object, list and validity conversions. It is configured to
 * write nulls, use a fixed date pattern, skip HTML escaping and route String values through
 * StringAdapter. Most methods swallow failures and return a fallback; fromJsonList is the
 * exception and lets parse errors propagate to the caller.
 */
package com.lannonex.novel.display;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {

    private static final Gson gson = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .disableHtmlEscaping()
            .registerTypeAdapter(String.class, new StringAdapter())
            .create();

    public static String toJson(Object obj) {
        String res = "";
        try {
            // Null input and any serialization exception both give an empty string, so a "" result
            // does not tell the two cases apart.
            res = obj == null ? "" : gson.toJson(obj);
        } catch (Exception ignored) {
        }
        return res;
    }


    /**
     * 可处理基本类型的json反序列化 和 T是JavaBean的反序列化
     * 例如: "\"abc\"" 经过Gson转化会变成"abc" ,这样就丢掉了原来json的双引号丢了, 注意json字符串为""和"null"是非法的json串
     *
     * @param json
     * @param type 非泛型类型
     */
    public static <T> T fromJson(String json, Class<T> type) {
        T t = null;
        try {
            // Returns null for a null type, empty json, or a parse failure.
            if (type != null && !TextUtils.isEmpty(json)) {
                t = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 反序列化结果为List泛型的类,例如
     * List<String>, List<T>
     *
     * @param json
     * @param dataType 为List的元素类型
     */
    public static <T> List<T> fromJsonList(String json, Class<T> dataType) {
        List<T> list;
        // ListType reports ArrayList<dataType>, which tells Gson both the element class and the
        // concrete list to build. A null result, such as for null or empty input, becomes an empty
        // ArrayList.
        list = gson.fromJson(json, new ListType(dataType));
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }


    private static class ListType implements ParameterizedType {
        private Type elementType;

        private ListType(Type elementType) {
            this.elementType = elementType;
        }

        /**
         * Builds a new one-element array on each call, so a caller writing into the returned array
         * cannot change the stored element type.
         */
        @Override
        public Type[] getActualTypeArguments() {
            Type[] r = new Type[1];
            r[0] = elementType;
            return r;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }


    public static boolean isJson(String json) {
        try {
            JsonParser parser = new JsonParser();
            parser.parse(json);
            return true;
        } catch (JsonParseException e) {
            return false;
        }
    }

    static class StringAdapter implements JsonDeserializer<String>, JsonSerializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Any JSON primitive is read as text; for example, the number 12 becomes "12". An
            // object or array at this position throws instead.
            return json.getAsJsonPrimitive().getAsString();
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            // A null value and the literal text "null" are both written as an empty JSON string.
            return src == null || src.equals("null") ?
                    new JsonPrimitive("") : new JsonPrimitive(src.toString());
        }
    }
}
