package com.mivaro.sastatistics.gson;

import java.io.Reader;

/** Reads JSON text into a tree. */
public final class JsonParser {
    public JsonParser() {
    }

    public static JsonElement parseReader(Reader reader) throws JsonParseException {
        try {
            return JsonElement.wrap(com.google.gson.JsonParser.parseReader(reader));
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }

    public static JsonElement parseString(String json) throws JsonParseException {
        try {
            return JsonElement.wrap(com.google.gson.JsonParser.parseString(json));
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }
}
