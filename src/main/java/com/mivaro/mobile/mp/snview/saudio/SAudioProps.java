package com.mivaro.mobile.mp.snview.saudio;

/**
 * The audio view's tag: the props that decide its play mode once an update's props are all applied.
 */
public class SAudioProps {
    private String src;
    private String poster;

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
}
