package com.mivaro.oneplayer.utils.basemode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** {@link BaseModel} that also keeps the response headers. */
public class BaseLocalModel extends BaseModel {
    private Map<String, List<String>> headers = new HashMap<>();

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers == null ? new HashMap<String, List<String>>() : headers;
    }
}
