package com.mivaro.hps.params;

/**
 * Result of a decode: on success the code's content and kind; on failure a code and a message.
 */
public class HPSResponseBean<T> {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NOT_FOUND = 1;
    public static final int CODE_BAD_INPUT = 2;

    private final int mCode;
    private final String mMessage;
    private final T mData;
    private final HPSBarcodeFormat mFormat;

    public HPSResponseBean(int code, String message, T data, HPSBarcodeFormat format) {
        mCode = code;
        mMessage = message;
        mData = data;
        mFormat = format;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getData() {
        return mData;
    }

    public HPSBarcodeFormat getFormat() {
        return mFormat;
    }

    public boolean isSuccess() {
        return mCode == CODE_SUCCESS;
    }
}
