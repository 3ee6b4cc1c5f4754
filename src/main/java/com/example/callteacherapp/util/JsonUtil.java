/*
 * Thin Gson wrappers that convert between JSON trees and Java values. Each method builds a fresh
 * Gson, catches any exception, logs its message under TAG and returns null instead of throwing.
 */
package com.example.callteacherapp.util;

import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {
    public static final String TAG = JsonUtil.class.getSimpleName();
    public static Object JsonFromJsonObject(JsonObject jsonObject, Type typeOfT) {
        Object object = null;
        Gson gson = new Gson();
        try {
            object = gson.fromJson(jsonObject, typeOfT);

        } catch (Exception e) {
            DebugLog.userLog(TAG, e.getMessage());
        }

        return object;
    }

    /**
     * typeOfT must describe a List type, such as a TypeToken of a list of beans. If Gson returns
     * something else, the cast fails inside the try and null is returned.
     */
    public static List JsonFromJsonArray(JsonArray jsonString, Type typeOfT) {
        List list = null;
        Gson gson = new Gson();
        try {
            list = (List) gson.fromJson(jsonString, typeOfT);

        } catch (Exception e) {
            DebugLog.userLog(TAG, e.getMessage());
        }

        return list;
    }

    public static String toJson(Serializable obj) {
        String str = null;
        Gson gson = new Gson();
        try {
            str = gson.toJson(obj);

        } catch (Exception e) {
            DebugLog.userLog(TAG, e.getMessage());
        }


        return str;
    }
}
