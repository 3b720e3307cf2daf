// Stand-in for the Cronet network engine API (org.chromium.net) as the maker extended it, which no
// registry serves: the engine needs its native library, which is not present, so building one fails
// and callers stay on OkHttp.
package org.chromium.net;

import android.content.Context;

import java.util.concurrent.Executor;

public abstract class CronetEngine {

    public abstract UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor);

    public abstract void startNetLogToFile(String fileName, boolean logAll);

    public abstract void stopNetLog();

    public abstract void shutdown();

    public abstract String getVersionString();

    public void addRequestFinishedListener(RequestFinishedInfo.Listener listener) {
    }

    public void removeRequestFinishedListener(RequestFinishedInfo.Listener listener) {
    }

    public static class Builder {
        public final Context context;
        public boolean http2;
        public boolean quic;
        public String userAgent;
        public String storagePath;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableHttp2(boolean value) {
            http2 = value;
            return this;
        }

        public Builder enableQuic(boolean value) {
            quic = value;
            return this;
        }

        public Builder setUserAgent(String value) {
            userAgent = value;
            return this;
        }

        public Builder setStoragePath(String value) {
            storagePath = value;
            return this;
        }

        /**
         * Always fails here: the native engine is not present.
         */
        public CronetEngine build() {
            throw new UnsupportedOperationException("Cronet native engine is not available");
        }
    }
}
