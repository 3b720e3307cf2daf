/*
 * Describes one stream as a mutable bean: the owning user, peer and stream ids, enable and
 * presence flags for video, audio and data, whether it is a published or screen-share stream, and
 * an int status. Every field is public, and each accessor reads or writes exactly one field.
 * Nothing here ties the enable flags to the has flags or validates the status.
 */
package beldavia.sdk.bean;

public class StreamInfo {
    public String userId;
    public String peerId;
    public String streamId;
    public boolean enableVideo;
    public boolean enableAudio;
    public boolean enableData;
    public boolean hasVideo;
    public boolean hasAudio;

    public boolean isPublish;
    public boolean isScreen; //是否为屏幕分享流
    public int status;

    public String getPeerId() {
        return peerId;
    }

    public int getStatus() {
        return status;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isEnableData() {
        return enableData;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public boolean isPublish() {
        return isPublish;
    }

    public boolean isScreen() {
        return isScreen;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setEnableData(boolean enableData) {
        this.enableData = enableData;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    /**
     * Named for the JavaBean boolean property publish, so this setter writes the field isPublish,
     * which the isPublish getter returns; setScreen and isScreen follow the same pattern.
     */
    public void setPublish(boolean publish) {
        isPublish = publish;
    }

    public void setScreen(boolean screen) {
        isScreen = screen;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Quotes the three ids but not the flags or status. A null id prints as 'null' inside the
     * quotes, which looks the same as the literal string.
     */
    @Override
    public String toString() {
        return "StreamInfo{" +
                "userId='" + userId + '\'' +
                ", peerId='" + peerId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", enableVideo=" + enableVideo +
                ", enableAudio=" + enableAudio +
                ", enableData=" + enableData +
                ", hasVideo=" + hasVideo +
                ", hasAudio=" + hasAudio +
                ", isPublish=" + isPublish +
                ", isScreen=" + isScreen +
                ", status=" + status +
                '}';
    }
}
