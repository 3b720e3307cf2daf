/*
 * Passes the remaining buffer time of on-demand playback to MediaSDK and forces it to 0 once
 * playback looks stuck. The three counters are static, shared by every caller, and carry state
 * from one reportBuffering call to the next; reset clears them.
 */
package com.mivaro.oneplayer.control.control.own.utils;

import com.zalnera.sdk.MediaSDK;
import com.mivaro.oneplayer.control.control.own.ControlCore;
import com.mivaro.oneplayer.utils.ParseUtil;
import com.mivaro.oneplayer.utils.log.LogUtils;

/**
 * 播放器缓冲
 */
public class PlayerBufferingUtils {
    public static int lastBuffer;
    public static int lastPosition;
    public static int stuckCount;

    public static void setBufferTime(String playStr, int second) {
        MediaSDK.setPlayerBufferTime(playStr, second);
    }

    public static void reportBuffering(ControlCore control, int left) {
        // Returns without touching the counters when there is no player manager or the video is
        // not playing, and live playback is skipped entirely below.
        if (null == control.getPlayerManager() || !control.getPlayerManager().isVideoPlaying()) {
            return;
        }

        LogUtils.info("control reportBuffering() 剩余缓冲时间：" + left);

        int position = control.getPlayerManager().getCurrentPosition();

        if (!control.isLive()) {
            try {
                // A report whose buffer value and position match the previous one counts as stuck.
                // After one differing report, four identical reports raise stuckCount to 4, and
                // since that exceeds 3, the fifth identical report in a row sends 0.
                if (lastBuffer == left && lastPosition == position) {
                    stuckCount++;
                } else {
                    stuckCount = 0;
                }

                long vodFileId = ParseUtil.parseLong(control.getPlayInfo().getVid());
                LogUtils.info("control setPlayerBufferTime id = " + vodFileId);
                // Only a vid that parses to a positive number sets the buffer time, but the
                // counters are updated either way.
                if (vodFileId > 0) {
                    // 缓冲与播放位置多次未变化时，缓冲时间设为0
                    if (stuckCount > 3) {
                        setBufferTime(control.getPlayInfo().getPlayStr(), 0);
                        LogUtils.error("control ~~~block here~~~");
                    } else {
                        setBufferTime(control.getPlayInfo().getPlayStr(), left);
                    }
                }
                LogUtils.info("~~~bufferTime->" + left);
                lastPosition = position;
                lastBuffer = left;
            } catch (Throwable e) {
                LogUtils.error("error in video view" + e);
            }
        }

    }

    public static void reset() {
        lastBuffer = 0;
        lastPosition = 0;
        stuckCount = 0;
    }

}
