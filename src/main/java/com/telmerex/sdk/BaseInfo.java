package com.telmerex.sdk;

import com.telmerex.sdk.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of a VoIP/IM server request, read from its {"status": ..., "error": ...} answer:
 * success means status 200. json holds the whole answer for subclasses to read their fields
 * from.
 */
public class BaseInfo {
    protected JSONObject json;
    private boolean success;
    private int code;
    private String error;

    public BaseInfo() {
    }

    public BaseInfo(String jsonString) throws JSONException {
        this(new JSONObject(jsonString));
    }

    public BaseInfo(JSONObject object) throws JSONException {
        this.json = object;
        this.code = JSONUtils.getInt(object, "status", 0);
        this.success = code == 200;
        this.error = JSONUtils.getString(object, "error", "");
    }

    /**
     * A local outcome (not from the server), e.g. "not logged in".
     */
    public BaseInfo(boolean success, String error, int code) {
        this.success = success;
        this.error = error;
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{success=" + success + ", code=" + code + ", error=" + error + "}";
    }
}
