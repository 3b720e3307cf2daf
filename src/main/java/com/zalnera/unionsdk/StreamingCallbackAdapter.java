/*
 * Turns a streaming-SDK callback into the package's OpenCallBack form. It wraps the native
 * ResponseInfo in a Response and forwards the handle and error as they stand.
 */
package com.zalnera.unionsdk;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.unionsdk.streaming.OpenCallBack;
import com.zalnera.unionsdk.streaming.Response;

public final class StreamingCallbackAdapter implements PPStreamingSDK.Streaming_Callback {

    public final StreamingSdkWrapper wrapper;
    public final OpenCallBack callback;

    public StreamingCallbackAdapter(StreamingSdkWrapper wrapper, OpenCallBack openCallBack) {
        this.wrapper = wrapper;
        this.callback = openCallBack;
    }

    @Override
    public final void invoke(long handle, long error, PPStreamingSDK.ResponseInfo response, Object userdata) {
        // The userdata argument is not passed on. The Response is built even when the native
        // response may be empty.
        callback.invoke(handle, error, new Response(response));
    }
}
