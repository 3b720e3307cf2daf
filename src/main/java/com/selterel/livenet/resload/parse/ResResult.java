/*
 * Serializable holder pairing a status code, default 0, with a result of type T.
 */
package com.selterel.livenet.resload.parse;

import java.io.Serializable;

public class ResResult<T> implements Serializable {

    public int status = 0;

    public T result;

    public T getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
