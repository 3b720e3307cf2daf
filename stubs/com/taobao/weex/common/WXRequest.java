// Stand-in for the Weex SDK's HTTP request (com.taobao.weex), which no registry serves here.
package com.taobao.weex.common;

import java.util.Map;

public class WXRequest {
    public Map<String, String> paramMap;
    public String url;
    public String method;
    public String body;
    public int timeoutMs = 3000;
    public String instanceId;
}
