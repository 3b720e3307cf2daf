package com.mivaro.sastatistics.gson;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonSerializationContext;
import com.mivaro.sastatistics.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Builds the SDK's Gson on Google's: fields are named by this package's {@link SerializedName},
 * and adapters written against {@link JsonSerializer} / {@link JsonDeserializer} are bridged to
 * Gson's serializer and deserializer.
 */
public final class GsonBuilder {
    private final com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();

    public GsonBuilder() {
        builder.setFieldNamingStrategy(new FieldNamingStrategy() {
            @Override
            public String translateName(Field f) {
                SerializedName name = f.getAnnotation(SerializedName.class);
                return name != null ? name.value() : f.getName();
            }
        });
    }

    public GsonBuilder registerTypeAdapter(Type type, Object adapter) {
        if (adapter instanceof JsonSerializer) {
            final JsonSerializer writer = (JsonSerializer) adapter;
            builder.registerTypeAdapter(type, new com.google.gson.JsonSerializer<Object>() {
                @Override
                public com.google.gson.JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonElement out = writer.serialize(src);
                    return out == null ? com.google.gson.JsonNull.INSTANCE : out.unwrap();
                }
            });
        }
        if (adapter instanceof JsonDeserializer) {
            final JsonDeserializer reader = (JsonDeserializer) adapter;
            builder.registerTypeAdapter(type, new com.google.gson.JsonDeserializer<Object>() {
                @Override
                public Object deserialize(com.google.gson.JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                    try {
                        return reader.deserialize(JsonElement.wrap(json));
                    } catch (JsonParseException e) {
                        throw new com.google.gson.JsonSyntaxException(e.getMessage(), e);
                    }
                }
            });
        }
        return this;
    }

    public GsonBuilder serializeNulls() {
        builder.serializeNulls();
        return this;
    }

    public GsonBuilder disableHtmlEscaping() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Gson create() {
        return new Gson(builder.create());
    }
}
