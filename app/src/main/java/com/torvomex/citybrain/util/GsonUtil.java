/*
 * Single-constant enum sharing one Gson instance, reached from Kotlin as COMMON_GSON.gson.
 */
package com.torvomex.citybrain.util;

import com.google.gson.Gson;

public enum GsonUtil {
    COMMON_GSON;

    private final Gson gson = new Gson();

    public Gson getGson() {
        return gson;
    }
}
