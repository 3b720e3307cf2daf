package com.selterel.streamproxy.linkmic;

import java.io.Serializable;

/**
 * The co-host channel to join: its name, the token for it and this user's id in it.
 */
public class LinkMicProfile implements Serializable {
    private String channelName;
    private String token;
    private String uid;

    public LinkMicProfile() {
    }

    public LinkMicProfile(String channelName, String token, String uid) {
        this.channelName = channelName;
        this.token = token;
        this.uid = uid;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * A co-host in the channel.
     */
    public static class User implements Serializable {
        public String uid;
        public String name;

        public User() {
        }

        public User(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }
}
