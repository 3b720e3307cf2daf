/*
 * Connects a PlayerSDKBridge's playback callbacks to a DeepGlintManager so heartbeats run during
 * playback. The first start-play creates and starts a manager; later start-plays only update its
 * session. Status 6 or 7, errors, completion and destroy all go through releaseManager, which
 * sends a stop event, cancels the timer and drops the manager, so the next start-play builds a new
 * one. When the server returns isContinue false, the bridge gets an errorcode static entry and is
 * stopped.
 */
package com.mivaro.oneplayer.deepglint;

import android.text.TextUtils;

import com.mivaro.oneplayer.commonutils.control.model.ErrMsg;
import com.mivaro.oneplayer.commonutils.snstatistics.SNStatsStartPlayParams;
import com.mivaro.oneplayer.control.bridge.IPlayingCallback;
import com.mivaro.oneplayer.control.bridge.PlayerSDKBridge;
import com.mivaro.oneplayer.control.bridge.model.PlayCallBackInfo;
import com.mivaro.oneplayer.control.bridge.model.SreamModel.BaseStreamData;
import com.mivaro.oneplayer.utils.deepGlint.AbsDeepGlintWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeepGlintWrapper extends AbsDeepGlintWrapper {
    public DeepGlintManager manager;

    @Override
    public void init(Object object, final String contentId, final String appId) {
        // Returns without registering anything when the object is not a bridge (instanceof is also
        // false for null) or either id is empty.
        if (object == null || !(object instanceof PlayerSDKBridge)) {
            return;
        }
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(appId)) {
            return;
        }
        final PlayerSDKBridge bridge = (PlayerSDKBridge) object;

        // contentId and appId are captured once here, so every later start-play passes the same
        // ids and updateSession in effect only resets playTimes to "1".
        bridge.setPlayingCallBack(new IPlayingCallback() {
            @Override
            public void onStartPlay(PlayCallBackInfo playCallBackInfo) {
                if (manager == null) {
                    manager = new DeepGlintManager();
                    manager.setResponseListener(new OnDeepGlintResponseListener() {
                        @Override
                        public void onSuccess(boolean isContinue) {
                            // Called on the manager's timer or pool thread, so setStaticInfo and
                            // stop run off the main thread.
                            if (!isContinue) {
                                Map<String, String> staticInfo = new HashMap<>();
                                staticInfo.put("errorcode", String.valueOf(91028));
                                bridge.setStaticInfo(staticInfo);
                                bridge.stop();
                            }
                        }
                    });
                    manager.start(contentId, appId);
                } else {
                    manager.updateSession(contentId, appId);
                }
            }

            @Override
            public void onStatusChanged(int status) {
                // Statuses other than 6 and 7 leave the manager running.
                if (status == 6) {
                    releaseManager();
                } else if (status == 7) {
                    releaseManager();
                }
            }

            @Override
            public void onError(ArrayList<ErrMsg> arrayList) {
                releaseManager();
            }

            @Override
            public void onCompletion(PlayCallBackInfo playCallBackInfo) {
                releaseManager();
            }

            @Override
            public void onSeekComplete() {
            }

            @Override
            public void onStartAndShowIndeed() {
            }

            @Override
            public void onStartIndeed() {
            }

            @Override
            public void onGrabDisPlayShot(boolean b) {
            }

            @Override
            public void onFirstFramePrepare(int i, SNStatsStartPlayParams snStatsStartPlayParams) {
            }

            @Override
            public void onBufferingUpdate(int i) {
            }

            @Override
            public void onFtChanged(int i) {
            }

            @Override
            public void onStreamingDataUpdate(BaseStreamData baseStreamData) {
            }

            @Override
            public void onFtFinalPlay(int i) {
            }
        });
    }

    /**
     * The queued stop runnable keeps its own reference to the manager, so it still sends after the
     * field is cleared here.
     */
    public final void releaseManager() {
        if (manager != null) {
            manager.sendStopEvent();
            manager.cancelTimer();
            manager = null;
        }
    }

    @Override
    public void setPlayRate(float rate) {
        if (manager != null) {
            manager.setPlayTimes(String.valueOf(rate));
        }
    }

    @Override
    public void destroy() {
        releaseManager();
    }
}
