// Stand-in for the Cronet network engine API (org.chromium.net) as the maker extended it, which no
// registry serves: the engine needs its native library, which is not present, so building one fails
// and callers stay on OkHttp.
package org.chromium.net;

public abstract class UploadDataSink {
    public abstract void onReadSucceeded(boolean finalChunk);

    public abstract void onReadError(Exception exception);

    public abstract void onRewindSucceeded();

    public abstract void onRewindError(Exception exception);
}
