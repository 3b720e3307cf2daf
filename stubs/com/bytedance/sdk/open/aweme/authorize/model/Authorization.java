package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/** Stand-in for the Douyin open SDK (not served): the authorization exchange (type 2). */
public class Authorization {
    public static final int TYPE = 2;

    public static class Request extends BaseReq {
        public String scope;
        public String optionalScope0;
        public String optionalScope1;
        public String state;
        public String redirectUri;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
