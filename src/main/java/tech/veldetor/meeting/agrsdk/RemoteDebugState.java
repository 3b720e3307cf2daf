package tech.veldetor.meeting.agrsdk;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * A copy of the last video statistics reported for one remote user, kept for the debug overlay.
 */
public class RemoteDebugState {
    public int uid;
    public int delay;
    public int width;
    public int height;
    public int receivedBitrate;
    public int frameRate;
    public int packetLossRate;
    public long time;

    public RemoteDebugState(IRtcEngineEventHandler.RemoteVideoStats stats) {
        uid = stats.uid;
        delay = stats.delay;
        width = stats.width;
        height = stats.height;
        receivedBitrate = stats.receivedBitrate;
        frameRate = stats.rendererOutputFrameRate;
        packetLossRate = stats.packetLossRate;
        time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "uid=" + uid + " " + width + "x" + height + " " + receivedBitrate + "kbps " + frameRate + "fps delay=" + delay
                + " loss=" + packetLossRate + "%";
    }
}
