/*
 * Parses JSON text into an object of the given class, using a new Gson on each call.
 */
package com.welrofen.jjread.hreader.utils;

import com.google.gson.Gson;

public class JSONUtils {
    public static <T> T parserObject(String json, Class<T> cls) {
        return new Gson().fromJson(json, cls);
    }
}
