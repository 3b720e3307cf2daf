/*
 * Collects the parameters of a page-routing request into a Bundle, a URL, flags and an optional
 * request code. It then turns them into a generic RouterRequest aimed at the RouterContract
 * provider and its router action. Each setter mutates the builder and returns it for chaining, and
 * build reads the field values current at the time it is called.
 */
package com.mivaro.live.base.tga.core.router;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import com.mivaro.live.base.tga.core.constant.RouterContract;

import java.io.Serializable;

/**
 * 带参数的路由请求
 */
public class ParameterRouterRequest {

    public static class Builder {
        /**
         * Defaults to 0. build sends it as decimal text, so flags 4 become "4".
         */
        public int flags = 0;
        public Bundle bundle;
        public String url;
        /**
         * Kept as a string because build passes it through data. It stays null unless
         * withOpenMethodStartForResult is called.
         */
        public String requestCode;
        public Activity activity;

        public Builder() {
            // The bundle is created up front so every withParams overload can write into it
            // without a null check.
            bundle = new Bundle();
        }

        /**
         * Each overload writes under the given key. A later call with the same key replaces the
         * earlier value, whatever its type.
         */
        public Builder withParams(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public Builder withParams(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Builder withParams(String key, double value) {
            bundle.putDouble(key, value);
            return this;
        }

        public Builder withParams(String key, float value) {
            bundle.putFloat(key, value);
            return this;
        }

        public Builder withParams(String key, char value) {
            bundle.putChar(key, value);
            return this;
        }

        public Builder withParams(String key, CharSequence value) {
            bundle.putCharSequence(key, value);
            return this;
        }

        public Builder withParams(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder withParams(String key, long value) {
            bundle.putLong(key, value);
            return this;
        }

        public Builder withParams(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Builder withParams(String key, Serializable value) {
            bundle.putSerializable(key, value);
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withOpenMethodStart(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withOpenMethodStartForResult(Activity activity, int requestCode) {
            this.activity = activity;
            // The int is turned into its decimal text, so 42 becomes "42".
            this.requestCode = String.valueOf(requestCode);
            return this;
        }

        public Builder withFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder putAllParams(Bundle bundle) {
            // Merges the given entries into the builder's own bundle. Entries whose keys are
            // already present overwrite the existing values.
            this.bundle.putAll(bundle);
            return this;
        }

        /**
         * Flags are always sent as text, while url and requestCode go through as they are and may
         * be null. The bundle travels through obj.
         */
        public RouterRequest build() {
            return new RouterRequest.Builder()
                    .provider(RouterContract.PROVIDER)
                    .action(RouterContract.Router.ACTION)
                    .data(RouterContract.Router.URL, url)
                    .data(RouterContract.Router.FLAGS, String.valueOf(flags))
                    .data(RouterContract.Router.REQUESTERCODE, requestCode)
                    .obj(RouterContract.Router.BUNDLE, bundle).build();
        }
    }

}
