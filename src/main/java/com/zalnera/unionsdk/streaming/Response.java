package com.zalnera.unionsdk.streaming;

import com.zalnera.streamingsdk.PPStreamingSDK;

/** Answer of the streaming SDK: play URL, play info (XML) and P2P "bip" info. */
public class Response {
    public String playUrl;
    public String playInfo;
    public String bipInfo;
    private final String errorMessage;

    public Response(PPStreamingSDK.ResponseInfo info) {
        if (info != null) {
            playUrl = info.playUrl;
            playInfo = info.playInfo;
            bipInfo = info.bipInfo;
            errorMessage = info.errorMessage;
        } else {
            errorMessage = "no response";
        }
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }
}
