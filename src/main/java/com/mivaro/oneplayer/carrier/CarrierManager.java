/*
 * Runs the mobile-data confirmation step before playback. carrierSession either finishes at once
 * through control.carrierComplete (check disabled, not on a mobile network, or no usable session
 * from CarrierSDK) or builds a CarrierSDKStatusCallback that turns each ConfirmStatus into a stop,
 * a complete or a bitstream switch on control, records timings on playInfo, and then relays the
 * status to carrierCallBack. The callback and its session stay in the callback field until the
 * next carrierSession, releaseCurrentSession or destroy removes the session.
 */
package com.mivaro.oneplayer.carrier;

import android.content.Context;
import android.os.SystemClock;

import com.zalnera.sdk.carrieroperator.CarrierSDK;
import com.zalnera.sdk.carrieroperator.ConfirmSession;
import com.zalnera.sdk.carrieroperator.ConfirmType;
import com.zalnera.sdk.carrieroperator.PlayType;
import com.zalnera.sdk.carrieroperator.SourceType;
import com.zalnera.sdk.carrieroperator.model.CarrierParams;
import com.zalnera.sdk.carrieroperator.status.ConfirmChoiceStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmContinueStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmLoadingStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmStatus;
import com.zalnera.sdk.carrieroperator.status.ConfirmStopStatus;
import com.mivaro.oneplayer.commonutils.control.model.PlayInfo;
import com.mivaro.oneplayer.utils.log.LogUtils;
import com.mivaro.oneplayer.utils.network.NetworkUtils;

import java.util.Arrays;
import java.util.Map;

public class CarrierManager {

    public CarrierSDKStatusCallback callback;
    /**
     * choiceTime and beginTime use -1 as unset; they are only read through the greater-than-zero
     * checks, so an unset time stores no duration.
     */
    public long choiceTime = -1;
    public long beginTime = -1;
    /**
     * Pre-incremented for each session request, so the first CarrierParams gets 1 and the second
     * gets 2.
     */
    public int sessionIndex = 0;

    public void carrierSession(final Context context, final int[] bitstreamArray,
                               final PlayInfo playInfo,
                               final ICarrierCallBack carrierCallBack,
                               final boolean isSwitchQualityManual,
                               final ICarrierOutPlayerControl control,
                               SourceType sourceType) {
        // Seven-argument form: passes false for the trailing flag and otherwise behaves as the
        // full overload.
        this.carrierSession(context, bitstreamArray, playInfo, carrierCallBack, isSwitchQualityManual, control, sourceType, false);
    }

    /**
     * 运营商校验入口
     *
     * @param bitstreamArray        码率集合
     * @param playInfo      播放传入对象
     * @param carrierCallBack         回调
     * @param hasUserSwitchFlag     用户是否手动切码率
     */
    public void carrierSession(final Context context, final int[] bitstreamArray,
                               final PlayInfo playInfo,
                               final ICarrierCallBack carrierCallBack,
                               final boolean hasUserSwitchFlag,
                               final ICarrierOutPlayerControl control,
                               SourceType sourceType,
                               boolean hasPlayedVideoAd) {
        LogUtils.error("CarrierManager carrierSession() ");
        // Checked before the network test, so a disabled check completes at once even on mobile
        // data.
        if (control.disableCarrierCheck()) {
            LogUtils.error("control 不是用运营商校验");
            control.carrierComplete();
            return;
        }

        if (NetworkUtils.isMobileNetwork(context)) {
            // Removes the previous callback's session before a new one is requested, then resets
            // both timestamps for this round.
            releaseCurrentSession(context);
            beginTime = SystemClock.elapsedRealtime();
            choiceTime = -1;
            callback = new CarrierSDKStatusCallback() {
                @Override
                public void onStatusChanged(boolean isNet, ConfirmStatus status, boolean isOnline) {
                    LogUtils.error("control CarrierManager 运营商返回的状态： " + status + ",fromUser:" + isNet + ",isNetChange:" + isOnline);
                    // With isOnline true and netChangeResponse false the status is dropped
                    // entirely, and carrierCallBack is not told either.
                    if (!control.netChangeResponse() && isOnline) {
                        LogUtils.debug("control 运营商状态变化了，但是用户不关心，所以不回调");
                        return;
                    }

                    // Loading returns early as well, so carrierCallBack never sees loading
                    // statuses.
                    if (status instanceof ConfirmLoadingStatus) {
                        return;
                    } else if (status instanceof ConfirmChoiceStatus) {

                        // stop is only called when isOnline is false; in both cases choiceTime
                        // marks when the choice appeared.
                        if (!isOnline) {
                            control.stop();
                        }
                        choiceTime = SystemClock.elapsedRealtime();

                    } else if (status instanceof ConfirmContinueStatus) {
                        callback.releaseSession(context);
                        // Worked example: beginTime 1000 and continue at 4500 elapsed ms store
                        // 3500; the choice timer works the same way from choiceTime.
                        if (beginTime > 0) {
                            // 从开始校验到确认继续的耗时
                            playInfo.setCarrierBeginToContinueTime(SystemClock.elapsedRealtime() - beginTime);
                        }
                        if (choiceTime > 0) {
                            //ConfirmChoice出现到 confirmContinue的时间
                            playInfo.setCarrierChoiceToContinueTime(SystemClock.elapsedRealtime() - choiceTime);
                        }
                        // 弹出过运营商框
                        playInfo.setCarrierChoice(true);

                        // isNet true completes without looking at the bitstream; otherwise the
                        // bitstream carried by the status decides.
                        if (isNet) {
                            control.carrierComplete();
                        } else {
                            int confirmFt = ((ConfirmContinueStatus) status).getBitStream();
                            // Switches only when the offered ft differs from the current one and
                            // is allowed: ft 2 with current 1 and array {1, 2} plays 2, while ft 1
                            // or ft 4 completes instead; a null array allows any value.
                            if (confirmFt != playInfo.getFt() && checkBitStreamAllowed(confirmFt, bitstreamArray)) {
                                // 只切换到本端可用的运营商码率
                                control.playCarrierFt(confirmFt);
                            } else {
                                control.carrierComplete();
                            }
                        }
                    } else if (status instanceof ConfirmStopStatus) {
                        // Stop releases the session and stops playback; no carrierComplete
                        // follows.
                        callback.releaseSession(context);
                        control.stop();
                    }
                    // Reached for choice, continue, stop and any other status type not filtered
                    // out above.
                    if (carrierCallBack != null) {
                        carrierCallBack.onStatusChanged(status);
                    }
                }
            };

            // 音频判断
            PlayType playType = playInfo.isAudioMode() ? PlayType.AUDIO : PlayType.VIDEO;
            // Measures only the getConfirmSession call; the elapsed milliseconds are stored as the
            // show time.
            long showTime = SystemClock.elapsedRealtime();
            LogUtils.error("control carrierSession() sourceType:" + sourceType
                    + ",ft:" + playInfo.getFt() + ",bitstreamArray:" +
                    Arrays.toString(bitstreamArray)
                    + ",isSwitchQualityManual:" + hasUserSwitchFlag + ",carrier_type:oneplayer");
            CarrierParams params = new CarrierParams(context,
                    sourceType, false, callback,
                    playInfo.getFt(), bitstreamArray, ConfirmType.SESSION, hasUserSwitchFlag,
                    playType, "oneplayer", 0, ++sessionIndex);
            ConfirmSession session = CarrierSDK.getInstance(context).getConfirmSession(params);
            playInfo.setCarrierShowTime((SystemClock.elapsedRealtime() - showTime));
            // No session or no current status leaves nothing to confirm, so playback continues at
            // once and callback keeps no session.
            if (session == null || session.getCurrentStatus() == null) {
                control.carrierComplete();
                return;
            }
            callback.mConfirmSession = session;
            // Feeds the session's current status through the callback straight away, with false as
            // the first argument.
            callback.onStatusChanged(false, session.getCurrentStatus());
        } else {
            control.carrierComplete();
        }
    }

    public final void releaseCurrentSession(Context context) {
        if (callback != null) {
            callback.releaseSession(context);
        }
    }

    /**
     * Linear search: a null array returns true and an empty array false; for input 3, {1, 3} gives
     * true and {1, 2} gives false.
     */
    public final boolean checkBitStreamAllowed(int input, int[] bitstreamArray) {
        if (bitstreamArray == null) {
            return true;
        }
        for (int t : bitstreamArray) {
            if (t != input) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    //销毁
    public void destroy(Context context) {
        // Same as releaseCurrentSession; the callback field stays set afterwards.
        if (callback != null) {
            callback.releaseSession(context);
        }
    }

    public Map<String, String> getStatCarrierMap(Context context) {
        // Returns the map from the SDK directly, with nothing added here.
        return CarrierSDK.getInstance(context).getStatisticsParams();
    }
}
