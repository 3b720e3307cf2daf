package com.zalnera.unionsdk;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.unionsdk.streaming.OpenCallBack;

/** Thin access to the streaming SDK with the callbacks of this package. */
public class StreamingSdkWrapper {

    public long openStreaming(String request, OpenCallBack callback) {
        return PPStreamingSDK.openStreaming(request, new StreamingCallbackAdapter(this, callback), null);
    }

    public long getNextStreaming(long handle, int reasonType, String param, OpenCallBack callback) {
        PPStreamingSDK.NextStreamingInfo next = new PPStreamingSDK.NextStreamingInfo();
        next.reasonType = reasonType;
        next.param = param;
        return PPStreamingSDK.getNextStreaming(handle, next, new StreamingCallbackAdapterAlt(this, callback), null);
    }

    public long closeStreaming(long handle) {
        return PPStreamingSDK.closeStreaming(handle, new PPStreamingSDK.CloseInfo());
    }
}
