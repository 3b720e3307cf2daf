package com.zalnera.transform;

import com.mivaro.oneplayer.commonutils.Constant;
import com.zalnera.sdk.PPTVPlayInfo;
import com.zalnera.videoplayer.bean.PlayParams;

/** Conversions between the one-player and the PPTV view APIs. */
public final class OneplayerUtils {
    /** PPTV view states. */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PREPARING = 1;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_PLAYING = 3;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_STOPED = 5;
    public static final int STATUS_COMPLETED = 6;
    public static final int STATUS_ERROR = 7;

    private OneplayerUtils() {
    }

    /** One-player state ({@link Constant.PlayState}) to PPTV view state. */
    public static int getTransformState(int state) {
        switch (state) {
            case Constant.PlayState.STATE_PREPARING:
                return STATUS_PREPARING;
            case Constant.PlayState.STATE_PREPARED:
                return STATUS_PREPARED;
            case Constant.PlayState.STATE_PLAYING:
                return STATUS_PLAYING;
            case Constant.PlayState.STATE_PAUSED:
                return STATUS_PAUSED;
            case Constant.PlayState.STATE_STOPED:
                return STATUS_STOPED;
            case Constant.PlayState.STATE_COMPLETED:
                return STATUS_COMPLETED;
            case Constant.PlayState.STATE_ERROR:
                return STATUS_ERROR;
            default:
                return STATUS_IDLE;
        }
    }

    /** Play info from the params of the current play (before the play service answered). */
    public static PPTVPlayInfo getPPtvPlayInfo(PlayParams p) {
        if (p == null) {
            return null;
        }
        int needPay = 0;
        try {
            needPay = p.s_need_pay == null ? 0 : Integer.parseInt(p.s_need_pay);
        } catch (NumberFormatException ignored) {
            // not a number: free
        }
        return new PPTVPlayInfo(p.s_sid, p.s_cid, p.sectionStart, p.sectionEnd, p.svrTime,
                p.s_playType == null ? 0 : p.s_playType.getValue(), needPay,
                p.trialWatchDuration > 0 ? 1 : 0, p.trialWatchDuration);
    }
}
