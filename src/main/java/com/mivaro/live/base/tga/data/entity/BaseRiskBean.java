/*
 * Generic response envelope that pairs a numeric code and a message with a typed payload of type T
 * and an optional Risk block; all four fields are public and also have plain getters and setters.
 */
package com.mivaro.live.base.tga.data.entity;

import java.io.Serializable;

public class BaseRiskBean<T> implements Serializable {
    public int code;
    public T data;
    public String message;
    public Risk risk;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Risk getRisk() {
        return risk;
    }

    public void setRisk(Risk risk) {
        this.risk = risk;
    }
}
