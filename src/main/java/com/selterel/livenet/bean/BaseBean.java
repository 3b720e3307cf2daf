/*
 * Generic serializable response envelope with a numeric code, two message strings and a typed
 * payload. T is erased at runtime, so nothing here checks the payload's type.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;

/**
 * 所有API的接口数据
 */

public class BaseBean<T> implements Serializable {
    public int code;
    public String message;
    /**
     * Kept apart from message: nothing here fills one from the other or falls back between them.
     */
    public String displayMessage;
    public T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
