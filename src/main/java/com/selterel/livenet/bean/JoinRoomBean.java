/*
 * Serializable holder of connection fields (server domain and port, group, chat type), a server
 * time and an online figure, with plain getters and setters.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;

public class JoinRoomBean implements Serializable {

    public String serverdomain;
    public String group;
    public String ev;
    /**
     * Kept as a String, so a caller must parse it before using it as a number.
     */
    public String serverport;
    public String chattype;
    /**
     * A long, so it can hold values beyond int range; this class does not fix its unit.
     */
    public long serverTime;
    /**
     * Stays 0 when it is never set.
     */
    public int online;

    public String getChattype() {
        return chattype;
    }

    public String getEv() {
        return ev;
    }

    public String getGroup() {
        return group;
    }

    public int getOnline() {
        return online;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getServerdomain() {
        return serverdomain;
    }

    public String getServerport() {
        return serverport;
    }

    public void setChattype(String chattype) {
        this.chattype = chattype;
    }

    public void setEv(String ev) {
        this.ev = ev;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setServerdomain(String serverdomain) {
        this.serverdomain = serverdomain;
    }

    public void setServerport(String serverport) {
        this.serverport = serverport;
    }
}
