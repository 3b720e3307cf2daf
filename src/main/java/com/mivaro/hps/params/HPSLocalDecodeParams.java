package com.mivaro.hps.params;

import android.content.Context;
import android.graphics.Bitmap;

import com.mivaro.hps.handler.HPSDecodeCallback;

/**
 * What to decode (a picture), where to tell the result, and whether to search the picture harder.
 */
public class HPSLocalDecodeParams<T> {

    private final Context mContext;
    private final Bitmap mData;
    private final HPSDecodeCallback<T> mCallback;
    private final boolean mTryHarder;

    private HPSLocalDecodeParams(Builder<T> builder, boolean tryHarder) {
        mContext = builder.mContext;
        mData = builder.mData;
        mCallback = builder.mCallback;
        mTryHarder = tryHarder;
    }

    public Context getContext() {
        return mContext;
    }

    public Bitmap getData() {
        return mData;
    }

    public HPSDecodeCallback<T> getCallback() {
        return mCallback;
    }

    public boolean isTryHarder() {
        return mTryHarder;
    }

    public static class Builder<T> {
        private Context mContext;
        private Bitmap mData;
        private HPSDecodeCallback<T> mCallback;

        public Builder<T> setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder<T> setData(Bitmap data) {
            mData = data;
            return this;
        }

        public Builder<T> setCallback(HPSDecodeCallback<T> callback) {
            mCallback = callback;
            return this;
        }

        /**
         * @param tryHarder spend more time looking for a code in the picture
         */
        public HPSLocalDecodeParams<T> build(boolean tryHarder) {
            return new HPSLocalDecodeParams<>(this, tryHarder);
        }
    }
}
