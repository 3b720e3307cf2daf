/*
 * Closes the local M3U8 connection on its own thread, so the caller does not wait on the HTTP
 * request. It POSTs to the P2P engine's local HTTP port. A serial number of 0 sends a bare close
 * with no serial number.
 */
package com.zalnera.unionsdk;

import com.zalnera.sdk.base.utils.HttpUtils;
import com.zalnera.sdk.base.utils.LogUtils;

public final class CloseM3U8Task extends Thread {

    public final long serialNum;
    public final P2PSdkWrapper wrapper;

    public CloseM3U8Task(P2PSdkWrapper wrapper, long serialNum) {
        this.wrapper = wrapper;
        this.serialNum = serialNum;
    }

    @Override
    public final void run() {
        // The port is asked of the engine each time, since the engine may have bound a port other
        // than a fixed one.
        int port = P2PSdkWrapper.getP2pSdk(wrapper).getPort("http");
        String url = String.format("http://127.0.0.1:%s/close", port)
                + (serialNum == 0 ? "" : ("?serialnum=" + serialNum));

        LogUtils.error("closeM3U8Connection: " + url);

        // The request has no body. Its result is not checked, so a failed close is only seen in
        // the log above.
        HttpUtils.httpPost(url, null, 10000);
    }

}
