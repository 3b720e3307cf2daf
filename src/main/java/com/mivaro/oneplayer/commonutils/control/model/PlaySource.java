/*
 * Carries one playable source: its url, duration, current position, channel or media id, live
 * flag, and the decoder and player type codes. Each accessor only reads or assigns its public
 * field.
 */
package com.mivaro.oneplayer.commonutils.control.model;

public class PlaySource {
   public String url;
   public int duration;
   public  int currentPosition;
   public String cid;//频道id，媒资id
   public int decodeType;//解码类型
   public int playerType;//播放器类型
   public boolean live;//是否直播，false为点播

    /**
     * A String code, not an int, so it can be compared only with string-valued view-from codes
     * such as PlayInfo.viewFrom.
     */
    public static final String VIEW_FROM_DOWNLOAD = "9";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }

    public int getPlayerType() {
        return playerType;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
