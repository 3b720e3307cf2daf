/*
 * Carries one routing call (domain, provider, action, an integer flag and a string map), plus an
 * object map for same-process use, and can cross processes as a Parcelable. Builder collects the
 * fields, and build() copies them into a new instance. The parceling constructor and writeToParcel
 * use the same field order. objects and routerAuthentication are never parcelled, so a request
 * rebuilt through CREATOR has them null.
 */
package com.mivaro.live.base.tga.core.router;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 路由请求Bean
 */
public class RouterRequest implements Parcelable {
    private String domain;
    private String provider;
    private String action;
    private int flag;
    /**
     * String parameters; this is the only map that is written to a parcel.
     */
    private Map<String, String> data;
    /**
     * Arbitrary objects passed only within one process; writeToParcel skips this map.
     */
    private Map<String, Object> objects;

    private AtomicBoolean claimed = new AtomicBoolean(false);
    /**
     * Set after construction through the setter and not carried across processes.
     */
    private RouterAuthentication routerAuthentication;

    /**
     * Private so that outside code builds instances through Builder or from a Parcel.
     */
    private RouterRequest() {
    }

    public RouterRequest(Parcel in) {
        // Reads domain, action, provider in this order, which differs from the field declaration
        // order but must match writeToParcel exactly, or the strings land in the wrong fields.
        domain = in.readString();
        action = in.readString();
        provider = in.readString();
        flag = in.readInt();
        // readHashMap yields a HashMap, and a map written as null comes back null.
        data = in.readHashMap(HashMap.class.getClassLoader());
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getDomain() {
        return domain;
    }

    public String getProvider() {
        return provider;
    }

    public int getFlag() {
        return flag;
    }

    public Map<String, Object> getObjects() {
        return objects;
    }

    public RouterAuthentication getRouterAuthentication() {
        return routerAuthentication;
    }

    public void setRouterAuthentication(RouterAuthentication routerAuthentication) {
        this.routerAuthentication = routerAuthentication;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(action);
        dest.writeString(provider);
        dest.writeInt(flag);
        dest.writeMap(data);
    }

    public static final Creator<RouterRequest> CREATOR = new Creator<RouterRequest>() {
        @Override
        public RouterRequest createFromParcel(Parcel in) {
            return new RouterRequest(in);
        }

        @Override
        public RouterRequest[] newArray(int size) {
            return new RouterRequest[size];
        }
    };

    public static class Builder {
        private String domain;
        private String action;
        private String provider;
        /**
         * Starts empty so data(key, value) can add entries without a prior map.
         */
        private Map<String, String> data = new HashMap<>();
        private Map<String, Object> objects = new HashMap<>();
        private int flag;

        public Builder() {
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder provider(String provider) {
            this.provider = provider;
            return this;
        }

        public Builder data(String key, String values) {
            this.data.put(key, values);
            return this;
        }

        public Builder data(Map<String, String> data) {
            // Replaces every entry added so far with the caller's map, which is shared, not
            // copied. A later data(key, value) then puts into the caller's map, and passing null
            // makes such a later put throw NullPointerException.
            this.data = data;
            return this;
        }

        public Builder obj(String key, Object values) {
            this.objects.put(key, values);
            return this;
        }

        public Builder obj(Map<String, Object> objects) {
            this.objects = objects;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public RouterRequest build() {
            RouterRequest request = new RouterRequest();
            request.domain = domain;
            request.action = action;
            request.provider = provider;
            // The builder's maps are handed over as is, so building twice from one Builder gives
            // two requests sharing the same maps.
            request.data = data;
            request.objects = objects;
            request.flag = flag;
            return request;
        }
    }
}
