package com.mivaro.component.single.fps;

import android.view.Choreographer;

import com.mivaro.component.single.base.MonitorDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the frame times Choreographer reports; after each sample window it tells the listener
 * the window's FPS and dropped frames, then starts a new window. It re-posts itself every frame
 * until stopped.
 */
public class FPSFrameCallback implements Choreographer.FrameCallback {
    private final FPSConfig config;
    private final List<Long> frameTimes = new ArrayList<>();
    private MonitorDataListener listener;
    private boolean enabled = true;
    private long windowStart = -1;

    public FPSFrameCallback(FPSConfig config) {
        this.config = config;
    }

    public void setMonitorDataListener(MonitorDataListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            frameTimes.clear();
            windowStart = -1;
        }
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!enabled) {
            return;
        }
        if (windowStart < 0) {
            windowStart = frameTimeNanos;
        }
        frameTimes.add(frameTimeNanos);
        if (frameTimeNanos - windowStart >= config.getSampleTimeInNs() && frameTimes.size() > 1) {
            List<Integer> dropped = Calculation.getDroppedSet(config, frameTimes);
            FPSResult result = Calculation.calculateMetric(config, frameTimes, dropped);
            int droppedTotal = 0;
            for (Integer d : dropped) {
                droppedTotal += d;
            }
            if (listener != null) {
                listener.onShowFPS(result);
                listener.onShowDropped(droppedTotal);
            }
            frameTimes.clear();
            windowStart = frameTimeNanos;
            frameTimes.add(frameTimeNanos);
        }
        Choreographer.getInstance().postFrameCallback(this);
    }
}
