// Stand-in for the Weex SDK's script callback (com.taobao.weex), which no registry serves here.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Hands the result to the script; the callback is used up. */
    void invoke(Object data);

    /** Hands the result to the script and keeps the callback for more results. */
    void invokeAndKeepAlive(Object data);
}
