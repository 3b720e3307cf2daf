/*
 * Serializable record for one room in a list. It holds an id, domain, broadcast state, title and
 * begin time, description, certification text, online count, preview, coordinates and tags. All
 * are public fields that also have getters and setters.
 */
package com.selterel.livenet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 直播列表房间信息
 */

public class OnLineRoomInfo implements Serializable {

    /**
     * 0 when unset, which cannot be told apart from a real id of 0.
     */
    public int id;
    public String domain;
    /**
     * Read through isIsBroadcasting; false when never set.
     */
    public boolean isBroadcasting;
    public String broadcastTitle;
    /**
     * Kept as a String, so no date parsing happens here and callers must parse it themselves.
     */
    public String broadcastBeginTime;
    public String desc;
    public String anchorCertification;
    /**
     * Stays 0 when it is never set.
     */
    public int onlineCount;
    public String preview;
    /**
     * 0.0 when unset, which is also a valid coordinate, so an unset position cannot be told apart
     * from a real one at 0.
     */
    public double longitude;
    public double latitude;
    /**
     * Null until set, so callers must check before iterating.
     */
    public List<String> backRoomTags;

    public String getAnchorCertification() {
        return anchorCertification;
    }

    public List<String> getBackRoomTags() {
        return backRoomTags;
    }

    public String getBroadcastBeginTime() {
        return broadcastBeginTime;
    }

    public String getBroadcastTitle() {
        return broadcastTitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getDomain() {
        return domain;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public String getPreview() {
        return preview;
    }

    public boolean isIsBroadcasting() {
        return isBroadcasting;
    }

    public void setAnchorCertification(String anchorCertification) {
        this.anchorCertification = anchorCertification;
    }

    public void setBackRoomTags(List<String> backRoomTags) {
        this.backRoomTags = backRoomTags;
    }

    public void setBroadcastBeginTime(String broadcastBeginTime) {
        this.broadcastBeginTime = broadcastBeginTime;
    }

    public void setBroadcastTitle(String broadcastTitle) {
        this.broadcastTitle = broadcastTitle;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsBroadcasting(boolean isBroadcasting) {
        this.isBroadcasting = isBroadcasting;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    /**
     * Prints every field, including the whole tag list and the preview string.
     */
    @Override
    public String toString() {
        return "OnLineRoomInfo{" +
                "id=" + id +
                ", domain='" + domain + '\'' +
                ", isBroadcasting=" + isBroadcasting +
                ", broadcastTitle='" + broadcastTitle + '\'' +
                ", broadcastBeginTime='" + broadcastBeginTime + '\'' +
                ", desc='" + desc + '\'' +
                ", anchorCertification='" + anchorCertification + '\'' +
                ", onlineCount=" + onlineCount +
                ", preview='" + preview + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", backRoomTags=" + backRoomTags +
                '}';
    }
}
