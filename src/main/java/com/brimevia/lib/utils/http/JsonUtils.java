/*
 * Static helpers that move data between JSON text, Android org.json objects, Gson trees, Bundles
 * and plain Java objects. The lenient getters return an empty array, empty object, "" or -1
 * instead of throwing when a key is absent or holds null. object2JsonObject and getInstance use
 * reflection to map a class's declared fields by name, one in each direction, and getInstance
 * recurses into nested objects and arrays. No state is shared between calls, and each Gson or
 * JsonParser is built fresh inside the method that uses it.
 */
package com.brimevia.lib.utils.http;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brimevia.lib.log.L;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.decode.NPFog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 相关操作.
 */
public class JsonUtils {

    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String MES = "mes";
    public static final String TIP = "tip";

    /**
     * These codes are computed by NPFog.d when the class initialises rather than written as
     * literals, so they are not compile-time constants and cannot be used as switch case labels.
     */
    public static final int CODE_EXCEPTION = NPFog.d(28558768);
    public static final int CODE_NO_CARD = NPFog.d(28465039);
    public static final int CODE_SUCCESS = NPFog.d(28465037);
    public static final int CODE_READING = NPFog.d(28465038);

    public static final String SIGN = "sign";
    public static final String KEY = "key";
    public static final String VERSION = "version";
    public static final String APPID = "appid";
    public static final String PARTNERID = "partnerid";
    public static final String PREPAY_Id = "prepayid";
    public static final String PACKAGE = "package";
    public static final String NONCE_STR = "noncestr";
    public static final String TIMESTAMP = "timestamp";

    public static final String USER_NAME = "username";
    public static final String PASSWORD = "password";
    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    public static final String MCH_ID = "mch_id";

    public static final String LICENSE = "license";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String COMPANY_NAME = "company_name";
    public static final String LEGAL_PERSON = "legal_person";
    public static final String ADDRESS_DETAIL = "address_detail";
    public static final String LICENSE_TIME = "license_time";
    public static final String CONTACTS_NAME = "contacts_name";
    public static final String ACCOUNT = "account";

    public static final String MI_MAJORB_ID = "mi_majorb_id";
    public static final String LEVEL_ID = "level_id";
    public static final String LEVEL = "level";

    /**
     * convert json string to object
     */
    public static Object convert2Object(String jsonData, Class type) {
        // HTML escaping only affects serialisation, so for this parse the builder behaves like a
        // default Gson.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return gson.fromJson(jsonData, type);
    }

    /**
     * get json array
     *
     * @param json object
     * @param name key
     * @return new JSONArray
     */
    public static JSONArray getJSONArray(JSONObject json, String name) throws JSONException {
        if (json.has(name)) {
            // On Android, getString coerces any value to text and JSON null becomes "null", so
            // this test treats a missing value, an empty string, a JSON null and the literal
            // string "null" alike. A non-empty value that is not an array, such as 5, still makes
            // getJSONArray throw.
            if (TextUtils.isEmpty(json.getString(name)) || json.getString(name).equalsIgnoreCase("null")) {
                return new JSONArray("[]");
            } else {
               return json.getJSONArray(name);
            }
        } else {
           return new JSONArray("[]");
        }
    }

    /**
     * get json object
     */
    public static JSONObject getJSONOject(JSONObject json, String name) throws JSONException {
        if (json.has(name)) {
            // get() already maps "null" to "", so {"k":null}, {"k":""} and {"k":"null"} all yield
            // an empty JSONObject, while {"k":7} makes getJSONObject throw.
            if (TextUtils.isEmpty(get((json), name)) || json.getString(name).equalsIgnoreCase("null")) {
                return new JSONObject("{}");
            } else {
                return json.getJSONObject(name);
            }
        } else {
            return new JSONObject("{}");
        }
    }

    /**
     * get string value
     */
    public static String get(JSONObject json, String name) throws JSONException {
        if (json.has(name)) {
            // The value is returned as coerced text, for example {"n":5} gives "5" and {"n":null}
            // gives "".
            if (json.getString(name).equalsIgnoreCase("null")) {
                return "";
            } else {
                return json.getString(name);
            }
        } else {
            return "";
        }
    }

    /**
     * get int value
     */
    public static int getInt(JSONObject json, String name) throws JSONException {
        if (json.has(name)) {
            // -1 marks a key that is missing or null, so callers cannot tell it apart from a real
            // -1. getInt also accepts numeric strings such as "12" and throws for text like "abc".
            if (json.getString(name).equalsIgnoreCase("null")) {
                return -1;
            } else {
                return json.getInt(name);
            }
        } else {
            return -1;
        }
    }

    /**
     * Only the runtime class's own declared fields are read, static ones included and superclass
     * fields excluded. If reading a field throws, the loop stops and the partly filled object is
     * returned. On Android, put with a null value removes the key, so null fields are left out of
     * the result.
     */
    public static JSONObject object2JsonObject(Object o) {
        Class object = o.getClass();
        JSONObject jsonObject = new JSONObject();

        Field[] fields = object.getDeclaredFields();

        try {
            for (Field field : fields) {
                field.setAccessible(true);
                jsonObject.put(field.getName(), field.get(o));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static JSONArray list2JSONArray(List o) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < o.size(); i++) {
            // Each element goes through reflection, whereas list2JsonArray below stores the
            // elements unchanged.
            jsonArray.put(object2JsonObject(o.get(i)));
        }

        return jsonArray;
    }

    public static JSONArray list2JsonArray(List o) {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < o.size(); i++) {
            jsonArray.put(o.get(i));
        }

        return jsonArray;
    }

    /**
     * Nested arrays become nested Lists, and every leaf is parsed as the same type. For example,
     * [[{..}],{..}] gives [[T],T]. Text that is not a top-level array makes getAsJsonArray throw
     * IllegalStateException.
     */
    public static List json2List(String json, Class type) {
        JsonParser jsonParser = new JsonParser();
        JsonArray asJsonArray = jsonParser.parse(json).getAsJsonArray();


        List list = new ArrayList<>();
        for(JsonElement js:asJsonArray){
            if(js.isJsonArray()){
                list.add(json2List(js.toString(), type));
            }else{
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                list.add(gson.fromJson(js, type));
            }
        }

        return list;
    }


    /**
     * The parsed Gson JsonObject tree itself is returned, and type plays no part. Text that is not
     * an object throws IllegalStateException.
     */
    public static Object getJsonObject(String json, Class type) {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(json).getAsJsonObject();
    }

    public static JsonObject getJsonObject(JsonObject object, String key) {
        // An absent key makes get return null, so this line throws NullPointerException.
        return object.get(key).getAsJsonObject();
    }
    public static JsonObject getJsonObject(JsonElement element) {
        return element.getAsJsonObject();
    }

    public static JsonArray getJsonArray(JsonObject object, String key) {
        // This returns null when the key is absent and throws ClassCastException when the member
        // is not an array.
        return object.getAsJsonArray(key);
    }

    public static JsonArray getJsonArray(JsonElement element) {
        return element.getAsJsonArray();
    }

    public static JsonArray getJsonArray(String json) {
        JsonParser jsonParser = new JsonParser();
        return jsonParser.parse(json).getAsJsonArray();
    }

    /**
     * Returns null unless the text starts with '{' and ends with '}'. Surrounding whitespace is
     * not trimmed. A value that is not a JSON string is stored as its JSON text (a number, true,
     * an object's text, or null as "null").
     */
    public static Bundle getJSONOject(String json) throws JSONException {
        if (json.startsWith("{") && json.endsWith("}")) {

            Bundle bundle = new Bundle();

            JSONObject jsonObject = new JSONObject(json);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next().toString();
                Object obj = jsonObject.get(key);
                // Nested objects and arrays are stored flattened to their JSON text, so a reader
                // must parse them again.
                bundle.putString(key, String.valueOf(obj));
            }

            return bundle;
        } else {
            return null;
        }
    }



    /**
     * 将json 字符串中指定字段解析为 JSONObject 或 JSONArray
     */
    public static Object getData(String field, String json) throws JSONException {
        // The kind is chosen from the first and last characters of the coerced text. For example,
        // {"d":5} gives "5", which matches neither shape, so the result is null, the same as for
        // an absent or empty field.
        JSONObject jsonObject = new JSONObject(json);
        if (jsonObject.has(field)) {
            if (TextUtils.isEmpty(jsonObject.getString(field))) {
                return null;
            } else if (isJSONObject(jsonObject.getString(field))) {
                return jsonObject.getJSONObject(field);
            } else if (isJSONArray(jsonObject.getString(field))) {
                return jsonObject.getJSONArray(field);
            }
        }
        return null;
    }

    public static String getString(String temp) {
        // Both null and "" become "".
        return null != temp && !TextUtils.isEmpty(temp) ? temp : "";
    }

    public static boolean isJSONObject(String currentJson) {
        // Only the shape is checked and nothing is parsed, so " {}" with a leading space fails and
        // "{bad}" passes.
        return currentJson.startsWith("{") && currentJson.endsWith("}");
    }

    public static boolean isJSONArray(String currentJson) {
        return currentJson.startsWith("[") && currentJson.endsWith("]");
    }

    @SuppressWarnings({"unchecked"})
    public synchronized static <T> T getInstance(Class<T> cls, JSONObject jSONObject) {
        T target = null;
        try {
            // 創建實例
            target = cls.newInstance();
            Field[] fields = cls.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                if (!jSONObject.has(field.getName()) || JSONObject.NULL == jSONObject.get(field.getName())) {
                    // 過濾不存在的屬性
                    continue;
                }
                Class<?> type = field.getType();
                // isAssignableFrom(String.class) also holds for Object, CharSequence, Comparable
                // and Serializable fields, so those receive the raw JSON value. For a primitive
                // field, field.set unboxes and widens. A JSON 3 fits an int field, but 3.5 arrives
                // as a Double, throws IllegalArgumentException, and the whole result becomes null.
                if ((type.isPrimitive() || type.isAssignableFrom(String.class)) && !type.isArray()) { // 基本屬性
                    Object object = jSONObject.get(field.getName());
                    // 無效值過濾
                    if (JSONObject.NULL == object) continue;
                    field.set(target, object);
                } else { // 對象(包括數組)
                    if (type.isArray()) { // 數組
                        // 值爲字符串時跳過該數組
                        if (jSONObject.get(field.getName()) instanceof String)
                            continue;

                        else {

                            // For element classes that are neither primitive nor
                            // String-compatible, every element must be a JSON object, because
                            // getJSONObject throws otherwise and the whole conversion fails.
                            JSONArray jsonArray = jSONObject.getJSONArray(field.getName());
                            // 得到子數組類型 即該數組的類型
                            Class<?> childType = type.getComponentType();

                            int size = jsonArray.length();
                            // 創建childType類型的實例 大小爲size
                            Object newObject = Array.newInstance(childType, size);
                            for (int i = 0; i < size; i++) {
                                // 如果子類型爲對象 則需要遞歸實例化對象
                                if (!childType.isPrimitive() && !childType.isAssignableFrom(String.class)) {
                                    Array.set(newObject, i, getInstance(childType, jsonArray.getJSONObject(i)));
                                } else {
                                    // Array.set unboxes into a primitive array, so a mismatched
                                    // element type throws and the whole result is null.
                                    Array.set(newObject, i, jsonArray.get(i));
                                }
                            }
                            field.set(target, newObject);
                        }
                    } else { // 對象
                        Object value = jSONObject.get(field.getName());
                        // A value that is not an object is stored only if it is already an
                        // instance of the field type. For example, an Integer field that receives
                        // the JSON string "abc" is left at its default.
                        if (!(value instanceof JSONObject)) {
                            // 非對象值：類型相符時直接賦值，否則跳過
                            if (type.isInstance(value)) field.set(target, value);
                            continue;
                        }
                        // A nested failure returns null, and that null is stored in the field
                        // rather than failing the parent.
                        Object newObject = getInstance(type, (JSONObject) value);
                        field.set(target, newObject);
                    }
                }
            }

        } catch (Exception e) {
            // Any exception discards the partly built target, so callers get either a complete
            // object or null.
            L.e("json paser error", e.getMessage());
            return null;
        }
        return target;
    }
}
