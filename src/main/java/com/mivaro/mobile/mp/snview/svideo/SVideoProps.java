package com.mivaro.mobile.mp.snview.svideo;

/**
 * The video view's tag: the props read once an update's props are all applied.
 */
public class SVideoProps {
    private String src;
    private String poster;
    private boolean autoPlay;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
