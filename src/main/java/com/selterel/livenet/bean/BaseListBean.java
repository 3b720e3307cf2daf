/*
 * Serializable response envelope with a code, a message and a list payload, but no display
 * message. Unlike the single-payload envelope, data is a List and stays null until it is set.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;
import java.util.List;

public class BaseListBean<T> implements Serializable{
    public int code;
    public String message;
    public List<T> data;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
