/*
 * Mutable carrier for details of playback that has started: resource id, actual URL, live and
 * trial flags, duration and current position. Every field is public and has a getter and setter,
 * with no checks and no defaults beyond Java's zero, false and null.
 */
package com.mivaro.oneplayer.control.bridge.model;

/**
 * 起播信息回调
 */

public class PlayCallBackInfo {

    /**
     * 资源id
     */
    public String id;
    /**
     * 实际播放地址
     */
    public String url;
    /**
     * 是否直播
     */
    public boolean live;
    /**
     * 是否试看
     */
    public boolean tryPlay;
    /**
     * 播放时长
     */
    public int duration;

    /**
     * 当前播放进度
     */
    public int currentPosition;


    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLive() {
        return live;
    }

    /**
     * The accessor pair is named isTry/setTry while the field is tryPlay; both reach the same
     * stored value.
     */
    public boolean isTry() {
        return tryPlay;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public void setTry(boolean aTry) {
        this.tryPlay = aTry;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
