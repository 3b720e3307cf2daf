/*
 * Holds per-request data for a Cronet request: its id, sequence number, tag pair, header array,
 * the UrlRequest and whether it may be cancelled. It also copies OkHttp request headers onto a
 * Cronet UrlRequest.Builder.
 */
package okhttp3;

import android.util.Pair;

import com.mivaro.maa.log.Logger;

import org.chromium.net.UrlRequest;

/**
 * Cronet Request 相关的元数据
 */
public final class CronetRequestMeta {

    public final long requestId;
    public final int seqNo;
    public final String[][] headers;
    public UrlRequest request;
    public boolean cancelable;
    /**
     * Defaults to a pair of empty strings, which is kept when the constructor gets a null tag.
     */
    public Pair<String, String> tagPair = new Pair<>("", "");

    public CronetRequestMeta(long requestId, int seqNo, Pair<String, String> tag, String[][] headers) {
        this.requestId = requestId;
        this.seqNo = seqNo;
        if (tag != null) {
            this.tagPair = tag;
        }
        this.headers = headers;
    }

    /**
     * Drops Accept-Encoding, tags retried trace ids and merges repeated Cookie and Cookie2
     * headers; other headers are added in their original order.
     */
    public static void addHeaders(String url, Headers requestHeaders, UrlRequest.Builder builder, int retryTimes) {
        StringBuilder cookie = new StringBuilder();
        StringBuilder cookie2 = new StringBuilder();

        int length = requestHeaders.size();
        for (int i = 0; i < length; i++) {
            String header = requestHeaders.name(i);
            String value = requestHeaders.value(i);
            //跳过Accept-Encoding,Cookie与Cookie2合并为一个头
            if (!"Accept-Encoding".equalsIgnoreCase(header)) {
                //重试时给traceId加上重试次数后缀
                if ("snTraceId".equalsIgnoreCase(header) && retryTimes > 1) {
                    // Example: "abc" with retryTimes 3 becomes "abcm3"; a retryTimes of 0 or 1
                    // leaves it unchanged.
                    value += "m" + retryTimes;
                }
                if ("hiro_trace_id".equalsIgnoreCase(header) && retryTimes > 1) {
                    value += "m" + retryTimes;
                }

                if ("Cookie".equalsIgnoreCase(header)) {
                    // Values are joined with "; ", so "a=1" and "b=2" become "a=1; b=2".
                    if (cookie.length() > 0) cookie.append("; ");
                    cookie.append(value);

                } else if ("Cookie2".equalsIgnoreCase(header)) {

                    if (cookie2.length() > 0) cookie2.append("; ");
                    cookie2.append(value);

                } else {

                    builder.addHeader(header, value);
                }
            }
        }

        // The merged cookie headers are added after all others, and only if a cookie value was
        // seen.
        if (cookie.length() > 0) builder.addHeader("Cookie", cookie.toString());
        if (cookie2.length() > 0) builder.addHeader("Cookie2", cookie2.toString());
        Logger.debug("CronetMR", "url:%s, traceId: %s", url, requestHeaders.get("snTraceId"));
    }

    public final void cancel() {
        // Does nothing until a request is attached and cancelable is set.
        if (cancelable && request != null) {
            Logger.debug("CronetMR", "prepare to cancel, seqNo=%d", seqNo);
            request.cancel();
        }
    }
}
