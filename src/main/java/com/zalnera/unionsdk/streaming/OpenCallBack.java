package com.zalnera.unionsdk.streaming;

/** Answer of the streaming SDK to an open or next-stream request (error 0 = success). */
public interface OpenCallBack {
    void invoke(long handle, long error, Response response);
}
