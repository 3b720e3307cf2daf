/*
 * Generic serializable envelope that pairs an API version string with a typed payload, with no
 * status code or message fields.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;

public class A4BaseBean<T> implements Serializable{
    public String apiVersion;
    public T data;

    public String getApiVersion() {
        return apiVersion;
    }

    public T getData() {
        return data;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setData(T data) {
        this.data = data;
    }
}
