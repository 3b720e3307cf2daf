package com.telmerex.sdk.netfile.model;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;

/**
 * The file server's answer to an upload: on success, data is the stored file's address.
 */
public class NetFileResult extends BaseInfo {
    private final String data;

    public NetFileResult(String jsonString) throws JSONException {
        super(jsonString);
        String result = JSONUtils.getString(json, "result", "");
        this.data = isSuccess() ? result : getError();
    }

    public String getData() {
        return data;
    }
}
