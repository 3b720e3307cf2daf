/*
 * Response holder with a status code, a message and a plain String payload instead of a generic
 * one.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;

/**
 * 加密矩阵信息
 */

public class EncryptionMatrixInfo implements Serializable {
    /**
     * Static and not final: one value is shared by all instances, and any code can reassign it.
     */
    public static int ENCRYPTION_MATRIX_DEVICE = 3;

    public int code;
    public String message;
    public String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
