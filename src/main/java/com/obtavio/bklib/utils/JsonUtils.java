/*
 * Serializes objects to JSON text with fastjson and puts a key-value pair into a fastjson
 * JSONObject, replacing any earlier value for that key.
 */
package com.obtavio.bklib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtils {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static void addKey(JSONObject json, String key, Object value) {
        json.put(key, value);
    }
}
