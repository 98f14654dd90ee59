/*
 * Converts between JSON and Java objects with a Gson that leaves HTML characters such as < and >
 * unescaped. Each method builds a fresh Gson per call, so no state is shared between calls, and
 * parse failures reach the caller as JsonSyntaxException.
 */
package com.brimevia.lib.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {
    /**
     * Raw-typed overload that returns Object, so callers such as HttpEntity cast the result
     * themselves.
     */
    public static Object jsonToObject(JsonElement json, Class classZ) throws JsonSyntaxException {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.fromJson(json, classZ);
    }

    public static <T> T jsonToObject(String json, Class<T> classZ) throws JsonSyntaxException {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.fromJson(json, classZ);
    }

    public static <T> T jsonToObject(String json, Type type){
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.fromJson(json, type);
    }

    public static String jsonToString(Object object) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.toJson(object);
    }
}
