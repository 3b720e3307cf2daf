package com.mivaro.component.single.fps;

/** Frames per second over one sample window and how smooth it was. */
public class FPSResult {
    public enum Metric {
        GOOD, MEDIUM, BAD
    }

    public final int fps;
    public final Metric metric;

    public FPSResult(int fps, Metric metric) {
        this.fps = fps;
        this.metric = metric;
    }

    @Override
    public String toString() {
        return fps + " (" + metric + ")";
    }
}
