/*
 * Interceptor that stamps each request with a fresh trace id in two headers and proceeds. When
 * SendQueues holds a statistics entry for the current call, it first fills that entry from the
 * final request. Entries are looked up and removed by the call's hashCode, so an entry is consumed
 * the first time its call passes through here.
 */
package okhttp3;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.queue.SendQueues;
import com.mivaro.statistics.tools.TimeUtils;

import java.io.IOException;
import java.util.Map;

public class SNInterceptor implements Interceptor {
    /**
     * A single shared instance; the interceptor keeps no per-request state of its own.
     */
    private static SNInterceptor interceptor = new SNInterceptor();

    private SNInterceptor() {
    }

    public static SNInterceptor getInstance() {
        return interceptor;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String traceId = TimeUtils.generateUuid();
        Request.Builder builder = chain.request()
                .newBuilder()
                .header("hiro_trace_id", traceId)
                .header("snTraceId", traceId);
        // Keyed by the Call's hashCode, so an entry is only found if it was stored under that same
        // value.
        Map<Integer, HttpInformationEntry> list = SendQueues.entriesById;
        HttpInformationEntry entry = list.get(chain.call().hashCode());
        // Without an entry the request still carries the trace headers, but nothing is recorded.
        if (entry == null) {
            return chain.proceed(builder.build());
        }
        try {
            if (entry.isAddToHttpList()) {
                builder.header("snTraceType", "SDK");
            }
            Request newest = builder.build();
            entry.setHiro_trace_id(traceId);
            entry.setRequestHead(newest.headers().toString());
            // When this header is present, it is combined with the request URL to form the entry's
            // host key.
            String host = newest.header("cloudyTraceHeaderHost");
            if (!TextUtils.isEmpty(host)) {
                entry.setRequestHostUrl(SendQueues.buildUrlKey(newest.url().url(), host));
            }
            String pageUrl = newest.header("sn_page_source");
            if (!TextUtils.isEmpty(pageUrl)) {
                entry.setPageUrl(pageUrl);
            }
            HttpInformationEntry.setEntry(entry);
            return chain.proceed(newest);
        } catch (IOException e) {
            throw e;
        } catch (Throwable t) {
            SendQueues.finishWithError(entry, t);
            throw t;
        } finally {
            // The entry is removed whether the request succeeds or fails, so a later lookup for
            // the same hash finds nothing.
            SendQueues.entriesById.remove(chain.call().hashCode());
        }
    }
}
