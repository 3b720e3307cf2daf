package com.mivaro.sastatistics.gson;

/** A custom writer of one type for {@link GsonBuilder#registerTypeAdapter} (Gson's JsonSerializer). */
public interface JsonSerializer {
    JsonElement serialize(Object src);
}
