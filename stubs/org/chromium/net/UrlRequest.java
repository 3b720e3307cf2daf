// Stand-in for the Cronet network engine API (org.chromium.net) as the maker extended it, which no
// registry serves: the engine needs its native library, which is not present, so building one fails
// and callers stay on OkHttp.
package org.chromium.net;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.Executor;

public abstract class UrlRequest {

    public abstract void start();

    public abstract void followRedirect();

    public abstract void read(ByteBuffer buffer);

    public abstract void cancel();

    public abstract boolean isDone();

    /**
     * Hands the collected metrics to the engine's request-finished report.
     */
    public abstract void handReportReportMetrics(Map<String, String> metrics);

    public abstract static class Builder {
        public abstract Builder setHttpMethod(String method);

        public abstract Builder addHeader(String header, String value);

        public abstract Builder disableCache();

        public abstract Builder setUploadDataProvider(UploadDataProvider provider, Executor executor);

        public abstract Builder setTimeout(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs);

        public abstract Builder setHttpDNSResolveIPs(String[][] hostIps);

        public abstract Builder setMultiRequestArgs(String tagName, String tagValue, String[][] headers, int seqNo);

        public abstract UrlRequest build();
    }

    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);

        public void onCanceled(UrlRequest request, UrlResponseInfo info) {
        }

        /**
         * True when the callback reports the request's metrics itself (handReportReportMetrics).
         */
        public boolean isHandReportMode() {
            return false;
        }
    }
}
