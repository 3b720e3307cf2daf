package com.mivaro.oneplayer.utils.playerkernel.sdk;

/** One clip of a multi-source (concatenated) play list; positions in ms. */
public class MediaSourceBean {
    public String url;
    public long startPos;
    public long endPos;
    public float volume = 1.0f;
    public float speed = 1.0f;
    public long duration;
}
