package com.mivaro.oneplayer.control.bridge;

import com.mivaro.oneplayer.control.bridge.model.SreamModel.MipStreamData;

/** Result of resolving a play address. */
public interface IGettingPlayUrlCallback {
    /**
     * @param streamData what the play service said about the stream
     * @param playUrl    the address to play
     * @param drmUUID    DRM scheme of the stream, null when it is not protected
     */
    void onSuccess(MipStreamData streamData, String playUrl, String drmUUID);

    void onError(String sessionId, int errorCode);
}
