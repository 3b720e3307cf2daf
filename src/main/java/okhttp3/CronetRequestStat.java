/*
 * Describes per-request tracing data (trace id, page id, an optional extension map and whether
 * HTTP statistics are collected), with static factories that build fixed-value instances.
 */
package okhttp3;

import java.util.Map;

public interface CronetRequestStat {
    /**
     * trace id.
     */
    String traceId();

    /**
     * store http statistics.
     */
    boolean httpCollect();

    /**
     * page id.
     */
    String pageId();

    /**
     * request extension, {@code null} for no extension.
     */
    Map<String, String> extension();

    /**
     * The returned instance captures the arguments as given. httpCollect is derived from traceType
     * ignoring case: "sdk" gives true, while null or any other value gives false.
     */
    static CronetRequestStat create(String traceId, String traceType, String pageId, Map<String, String> extension) {
        return new CronetRequestStat() {
            @Override
            public final String traceId() {
                return traceId;
            }

            @Override
            public final boolean httpCollect() {
                return "SDK".equalsIgnoreCase(traceType);
            }

            @Override
            public final String pageId() {
                return pageId;
            }

            @Override
            public final Map<String, String> extension() {
                return extension;
            }
        };
    }

    /**
     * Same as create with a null extension, which means no extension.
     */
    static CronetRequestStat of(String traceId, String traceType, String pageId) {
        return CronetRequestStat.create(traceId, traceType, pageId, null);
    }
}
