/*
 * Carries a routing target (domain, provider, action), a flag, a string map and an object map. It
 * is built through Builder and sent across processes as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order: domain, action, provider, flag, then
 * data. The objects map and the authentication are outside that sequence, so a request rebuilt
 * from a parcel has them null.
 */
package com.selterel.tga.core.router;

import com.mivaro.live.base.tga.core.router.RouterAuthentication;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求实体，用于跨进程通信
 */
public class RouterRequest implements Parcelable {

    private RouterAuthentication routerAuthentication;
    private String domain;
    private String action;
    private String provider;
    private Map<String, String> data;
    private Map<String, Object> objects;
    private int flag;
    private AtomicBoolean isRemote = new AtomicBoolean(false);

    public String getAction() {
        return action;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getDomain() {
        return domain;
    }

    public int getFlag() {
        return flag;
    }

    public Map<String, Object> getObjects() {
        return objects;
    }

    public String getProvider() {
        return provider;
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
        dest.writeString(this.domain);
        dest.writeString(this.action);
        dest.writeString(this.provider);
        dest.writeInt(this.flag);
        dest.writeMap(this.data);
    }

    /**
     * Private so that, apart from parceling, requests come only from Builder.
     */
    private RouterRequest() {
    }

    public RouterRequest(Parcel source) {
        this.domain = source.readString();
        this.action = source.readString();
        this.provider = source.readString();
        this.flag = source.readInt();
        // readHashMap returns a HashMap whatever Map type was written, and a null map written by
        // writeMap reads back as null.
        this.data = source.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Parcelable.Creator<RouterRequest> CREATOR = new Parcelable.Creator<RouterRequest>() {
        @Override
        public RouterRequest createFromParcel(Parcel source) {
            return new RouterRequest(source);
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
        private Map<String, String> data;
        private Map<String, Object> objects;
        private int flag;

        /**
         * Both maps start empty so data and obj can add keys right away.
         */
        public Builder() {
            data = new HashMap<>();
            objects = new HashMap<>();
        }

        public Builder domain(@NonNull String domain) {
            this.domain = domain;
            return this;
        }

        public Builder provider(@NonNull String provider) {
            this.provider = provider;
            return this;
        }

        public Builder action(@NonNull String action) {
            this.action = action;
            return this;
        }

        /**
         * Adds to whichever map is current, including one handed in by data(Map).
         */
        public Builder data(@NonNull String key, String value) {
            data.put(key, value);
            return this;
        }

        /**
         * Replaces the map that earlier data(key, value) calls filled. Later calls then write into
         * the caller's map, which is shared, not copied.
         */
        public Builder data(Map<String, String> data) {
            this.data = data;
            return this;
        }

        public Builder obj(@NonNull String key, Object value) {
            objects.put(key, value);
            return this;
        }

        /**
         * Same as data(Map): earlier obj entries are dropped and the given map is shared.
         */
        public Builder obj(Map<String, Object> objects) {
            this.objects = objects;
            return this;
        }

        public Builder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        /**
         * The built request shares the builder's maps, so reusing the builder after build changes
         * requests already built.
         */
        public RouterRequest build() {
            RouterRequest routerRequest = new RouterRequest();
            routerRequest.domain = this.domain;
            routerRequest.action = this.action;
            routerRequest.provider = this.provider;
            routerRequest.data = this.data;
            routerRequest.objects = this.objects;
            routerRequest.flag = this.flag;
            return routerRequest;
        }
    }
}
