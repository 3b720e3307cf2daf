// Stand-in for the Cronet network engine API (org.chromium.net) as the maker extended it, which no
// registry serves: the engine needs its native library, which is not present, so building one fails
// and callers stay on OkHttp.
package org.chromium.net;

import java.util.List;
import java.util.Map;

public abstract class UrlResponseInfo {
    public abstract String getUrl();

    public abstract List<String> getUrlChain();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();

    public abstract Map<String, List<String>> getAllHeaders();

    public abstract boolean wasCached();

    public abstract String getNegotiatedProtocol();

    public abstract long getReceivedByteCount();

    public abstract String getConnIp();

    public abstract String getTlsVersion();

    public abstract String getCipherSuite();

    public abstract List<byte[]> getPeerCertificates();

    public abstract List<byte[]> getLocalCertificates();

    public abstract Map<String, List<String>> getAllReqHeaders();
}
