/*
 * Extends the router request builder with two setters. One stores a listen type as string data and
 * the other stores a subscriber as an object, each under this class's fixed key constants.
 */
package com.mivaro.live.base.tga.core.router;

import com.mivaro.live.base.tga.core.action.MdSubscriber;

/**
 * 监听路由注册事件
 */
public class ObserverRouterRequest {
    public static String TYPE = "ObserverRouterRequest_type";
    public static String LISTENER = "ObserverRouterRequest_listener";
    public static String SUBSCRIBER = "ObserverRouterRequest_subscriber";
    public static String UN_SUBSCRIBER = "ObserverRouterRequest_un_subscriber";

    public static class Builder extends RouterRequest.Builder {

        public Builder() {
            super();
        }

        public Builder type(String type) {
            data(ObserverRouterRequest.TYPE, type);
            return this;
        }

        /**
         * Stored through obj rather than data, so the subscriber object itself is carried, not a
         * string form of it.
         */
        public Builder listener(MdSubscriber subscriber) {
            obj(ObserverRouterRequest.LISTENER, subscriber);
            return this;
        }
    }
}
