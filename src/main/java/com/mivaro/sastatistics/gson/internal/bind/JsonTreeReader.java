package com.mivaro.sastatistics.gson.internal.bind;

import com.mivaro.sastatistics.gson.JsonElement;

/** A tree to read a value from with {@link com.mivaro.sastatistics.gson.Gson#fromJson(JsonTreeReader, Class)}. */
public final class JsonTreeReader {
    private final JsonElement element;

    public JsonTreeReader(JsonElement element) {
        this.element = element;
    }

    public JsonElement getElement() {
        return element;
    }
}
