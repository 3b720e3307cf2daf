package com.mivaro.sastatistics.gson;

import com.mivaro.sastatistics.gson.internal.bind.JsonTreeReader;

import java.lang.reflect.Type;

/**
 * The SDK's repackaged Gson, here a thin layer over Google's Gson (made by {@link GsonBuilder}).
 * Failures surface as this package's {@link JsonSyntaxException} / {@link JsonParseException}.
 */
public final class Gson {
    private final com.google.gson.Gson gson;

    public Gson() {
        this(new GsonBuilder().create().gson);
    }

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public String toJson(Object src) {
        return src == null ? "null" : gson.toJson(src instanceof JsonElement ? ((JsonElement) src).unwrap() : src);
    }

    public void toJson(JsonElement element, Appendable writer) {
        try {
            gson.toJson(element == null ? com.google.gson.JsonNull.INSTANCE : element.unwrap(), writer);
        } catch (com.google.gson.JsonIOException e) {
            throw new JsonParseException(e);
        }
    }

    public void toJson(Object src, Type typeOfSrc, Appendable writer) {
        try {
            gson.toJson(src, typeOfSrc, writer);
        } catch (com.google.gson.JsonIOException e) {
            throw new JsonParseException(e);
        }
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        try {
            return gson.fromJson(json, classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }

    public <T> T fromJson(String json, Type typeOfT) throws JsonSyntaxException {
        try {
            return gson.fromJson(json, typeOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }

    public <T> T fromJson(JsonTreeReader reader, Class<T> classOfT) throws JsonSyntaxException {
        try {
            return gson.fromJson(reader.getElement() == null ? null : reader.getElement().unwrap(), classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }

    public <T> T fromJson(JsonElement json, Class<T> classOfT) throws JsonSyntaxException {
        try {
            return gson.fromJson(json == null ? null : json.unwrap(), classOfT);
        } catch (com.google.gson.JsonParseException e) {
            throw new JsonSyntaxException(e.getMessage(), e);
        }
    }
}
