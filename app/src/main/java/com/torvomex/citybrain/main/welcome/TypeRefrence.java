package com.torvomex.citybrain.main.welcome;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclassed anonymously so the full generic type argument can be read back for Gson.
 */
public abstract class TypeRefrence<T> {
    private final Type type;

    protected TypeRefrence() {
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
