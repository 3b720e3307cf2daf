/*
 * Collects a target url, an optional request code, launch flags and typed extras, then packs them
 * into a generic RouterRequest aimed at a fixed provider and action. Every withParams overload
 * writes into one shared Bundle, so a repeated key keeps only the last value, whatever its type.
 */
package com.selterel.tga.core.router;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * 参数路由请求
 */
public class ParameterRouterRequest {
    public static class Builder {
        public String mUrl;
        public Activity mAct;
        public Bundle mBundle;
        /**
         * Kept as text because the request's data map holds only strings. It stays null unless
         * withOpenMethodStartForResult was called, and build then stores a null value under
         * requestCode.
         */
        public String requestCode;
        public int mFlags;

        public Builder() {
            mFlags = 0;
            // Created up front so each withParams call can write without a null check.
            mBundle = new Bundle();
        }

        public Builder setUrl(@NonNull String url) {
            this.mUrl = url;
            return this;
        }

        public Builder withOpenMethodStart(Activity activity) {
            mAct = activity;
            return this;
        }

        public Builder withOpenMethodStartForResult(Activity activity, int requestCode) {
            mAct = activity;
            // For example, request code 7 is stored as the text "7".
            this.requestCode = String.valueOf(requestCode);
            return this;
        }


        public Builder withParams(@NonNull String key, int value) {
            mBundle.putInt(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, double value) {
            mBundle.putDouble(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, float value) {
            mBundle.putFloat(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, char value) {
            mBundle.putChar(key, value);
            return this;
        }

        public Builder putAllParams(@NonNull Bundle args) {
            // Copies every entry of args into the shared bundle. Keys already present are
            // overwritten by those in args.
            mBundle.putAll(args);
            return this;
        }

        public Builder withParams(@NonNull String key, Parcelable value) {
            mBundle.putParcelable(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, CharSequence value) {
            mBundle.putCharSequence(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, String value) {
            mBundle.putString(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, long value) {
            mBundle.putLong(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, boolean value) {
            mBundle.putBoolean(key, value);
            return this;
        }

        public Builder withParams(@NonNull String key, Serializable value) {
            mBundle.putSerializable(key, value);
            return this;
        }

        public Builder withFlags(int flags) {
            // Replaces earlier flags instead of combining them, so combine values with bitwise OR
            // before passing them in.
            mFlags = flags;
            return this;
        }

        public RouterRequest build() {
            // Url and flags go into the string data map, with flags 0 becoming "0". The bundle
            // goes in as an object entry by reference, so later writes through this builder also
            // show in the built request.
            return new RouterRequest.Builder()
                    .provider("RouterContract")
                    .action("router")
                    .data("url", mUrl)
                    .data("flags", String.valueOf(mFlags))
                    .data("requestCode", requestCode)
                    .obj("bundle",mBundle)
                    .build();
        }
    }
}
