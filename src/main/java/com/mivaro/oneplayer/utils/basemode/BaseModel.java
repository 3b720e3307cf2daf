package com.mivaro.oneplayer.utils.basemode;

/**
 * Result of an HTTP request: the status code (or a negative value when no response came), the
 * kind of failure ({@link #EXP_NONE}..{@link #EXP_SSL}), a message and the body.
 */
public class BaseModel {
    public static final int EXP_NONE = 0;
    public static final int EXP_IO = 1;
    public static final int EXP_URL = 2;
    public static final int EXP_OTHER = 3;
    public static final int EXP_TIMEOUT = 4;
    public static final int EXP_DNS = 5;
    public static final int EXP_SSL = 6;

    protected int errorCode = -1;
    protected int expType = EXP_NONE;
    protected String message = "";
    protected String data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getExpType() {
        return expType;
    }

    public void setExpType(int expType) {
        this.expType = expType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return errorCode >= 200 && errorCode < 300;
    }

    @Override
    public String toString() {
        return "BaseModel{errorCode=" + errorCode + ", expType=" + expType + ", message='" + message + "'}";
    }
}
