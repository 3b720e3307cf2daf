package com.selterel.streamproxy.data;

import java.io.Serializable;

/**
 * The live state of a stream as it is reported to listeners: frame rates, throughput text,
 * network quality (netStatusType -1 unknown, 0 good, 1 weak, 2 bad), drop counters and the last
 * state message.
 */
public class StreamAVOptions implements Serializable {
    public int videoFps;
    public int audioFps;
    /**
     * Throughput text, e.g. "120KB".
     */
    public String avBytesPs = "0KB";
    public long beginTime;
    public int netStatusType = -1;
    public float packetLossRate;
    public String stateMsg;
    public boolean writeNow;
    public int fpsDropTimes;
    public int fpsLostTimes;
    /**
     * Seconds left in a weak-network period; negative when the network is not weak.
     */
    public int netWeakTimes = -1;

    @Override
    public String toString() {
        return "StreamAVOptions{videoFps=" + videoFps + ", audioFps=" + audioFps + ", avBytesPs=" + avBytesPs
                + ", netStatusType=" + netStatusType + ", packetLossRate=" + packetLossRate + ", stateMsg=" + stateMsg + "}";
    }
}
