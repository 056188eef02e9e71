/*
 * Parses JSON into a given class with Gson, returning null for empty input or any parse error
 * instead of throwing. Each call builds a new Gson with a date format and registers
 * ObjectTypeAdapter for Map<String, Object>. That adapter keeps whole numbers as Long instead of
 * Gson's default Double.
 */
package com.sydatro.mask.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> clz) {
        return fromJsonWithDateFormat(json, clz, null);
    }

    public static <T> T fromJsonWithDateFormat(String json, Class<T> clz, String dateFormat) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields default to yyyy-MM-dd HH:mm:ss when no format is given.
        gsonBuilder.setDateFormat(TextUtils.isEmpty(dateFormat) ? "yyyy-MM-dd HH:mm:ss" : dateFormat);
        // The adapter applies to fields declared exactly as Map<String, Object>; values nested
        // inside such a map are read by the same adapter through recursion.
        gsonBuilder.registerTypeAdapter(new TypeToken<Map<String, Object>>() {}.getType(), new ObjectTypeAdapter()).create();
        Gson gson = gsonBuilder.create();

        T result;
        try {
            result = gson.fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Reads any JSON value into plain Java types. Arrays become ArrayList, objects become
     * LinkedTreeMap keeping key order, strings become String, numbers become Long or Double,
     * booleans become Boolean, and null stays null.
     */
    public static class ObjectTypeAdapter extends TypeAdapter<Object> {

        @Override
        public void write(JsonWriter jsonWriter, Object o) throws IOException {
            // writing is not implemented
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();

            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    Map<String, Object> map = new LinkedTreeMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    double dbNum = in.nextDouble();
                    // Numbers above Long.MAX_VALUE stay Double, since the cast would clamp them.
                    // Otherwise a value equal to its long cast is whole: 3.0 becomes 3L, while 3.5
                    // stays 3.5.
                    if (dbNum > Long.MAX_VALUE) {
                        return dbNum;
                    }
                    long lngNum = (long) dbNum;
                    if (dbNum == lngNum) {
                        return lngNum;
                    } else {
                        return dbNum;
                    }

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                default:
                    // The remaining tokens (names, end markers, end of document) cannot start a
                    // value at this point.
                    throw new IllegalStateException();
            }
        }
    }
}
