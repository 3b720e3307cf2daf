package com.zalnera.unionsdk;

import com.zalnera.unionsdk.streaming.Response;

/** Result of opening (or moving to the next) stream. */
public interface OnPlayInfoListener {
    void onError(int error, String message, Response response);

    void onSuccess(String playUrl, Response response, PlaybackSession session);
}
