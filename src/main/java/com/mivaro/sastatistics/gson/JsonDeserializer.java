package com.mivaro.sastatistics.gson;

/** A custom reader of one type for {@link GsonBuilder#registerTypeAdapter} (Gson's JsonDeserializer). */
public interface JsonDeserializer {
    Object deserialize(JsonElement json) throws JsonParseException;
}
