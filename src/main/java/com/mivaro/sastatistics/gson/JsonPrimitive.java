package com.mivaro.sastatistics.gson;

/** A JSON string, number or boolean. */
public final class JsonPrimitive extends JsonElement {
    public JsonPrimitive(Number number) {
        super(number == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(number));
    }

    public JsonPrimitive(String string) {
        super(string == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(string));
    }

    public JsonPrimitive(Boolean bool) {
        super(bool == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(bool));
    }

    JsonPrimitive(com.google.gson.JsonPrimitive primitive) {
        super(primitive);
    }
}
