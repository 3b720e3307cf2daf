/*
 * Adapts the lower-level PPRoomManager to the IRoomManager interface. The constructor asks
 * PPMeetingSDK to create that manager and hands it two anonymous listeners. These log each room
 * and stream event and forward it to the app's IRoomListener or IRoomStatusListener, copying
 * PPStreamInfo and PPStatsInfo into the SDK's own StreamInfo and StatsInfo beans. Commands travel
 * the other way, and most of them are skipped when the manager is null. A map from streamId to
 * renderer lets setViewRender keep each SurfaceViewRenderer on a single stream. release then tears
 * down the shared renderer pool, the map and the manager.
 */
package beldavia.sdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Set;

import org.webrtc.PPMediaConfig;
import org.webrtc.PPMeetingSDK;
import org.webrtc.PPRoomListener;
import org.webrtc.PPRoomManager;
import org.webrtc.PPRoomStatusListener;
import org.webrtc.PPStatsInfo;
import org.webrtc.PPStreamInfo;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceViewRenderer;

import beldavia.sdk.bean.StatsInfo;
import beldavia.sdk.bean.StreamInfo;
import beldavia.sdk.util.Common;
import beldavia.sdk.util.LogUtils;
import beldavia.sdk.widget.PPMVideoView;
import beldavia.sdk.widget.SurfaceViewRendererPool;

public class RoomManager implements IRoomManager {
    /**
     * Read at each callback rather than captured, so nulling it in release stops room events from
     * being forwarded.
     */
    public IRoomListener roomListener;
    public IRoomStatusListener roomStatusListener;
    public PPRoomManager ppRoomManager;
    public PPMeetingSDK ppMeetingSDK;
    /**
     * Maps streamId to the wall-clock millisecond time of that stream's latest stats callback. It
     * is used only to throttle stats logging, and release never clears it.
     */
    public HashMap<String, Long> statsTimes = new HashMap<>(); //流的Stats上次回调的毫秒数
    /**
     * Maps streamId to the renderer it is bound to; a key with a null value marks a stream that
     * was unbound but whose key remains.
     */
    public HashMap<String, SurfaceViewRenderer> viewRenderers = new HashMap<>(); //保存流的Render

    public RoomManager(PPMeetingSDK sdk, PeerConnectionFactory peerConnectionFactory, IRoomListener listener, IRoomStatusListener roomStatusListener1) {
        this.roomListener = listener;
        this.roomStatusListener = roomStatusListener1;
        ppMeetingSDK = sdk;
        // Both listeners are anonymous inner classes, so they read this object's fields and call
        // setViewRender on it directly.
        ppRoomManager = sdk.createPPRoomManager(peerConnectionFactory, new PPRoomListener() {
            @Override
            public void onPublishState(String StreamId, Integer code, String msg, Boolean isScreen) {
                LogUtils.d("onPublishState" + "->code: " + code.toString() + " msg: " + msg + " isScreen: " + isScreen + " streamId: " + StreamId);
                if (roomListener != null) {
                    // The app listener takes the arguments in a different order: isScreen comes
                    // first and the streamId last.
                    roomListener.onPublishState(isScreen, code, msg, StreamId);
                }
            }

            @Override
            public void onRoomUserEnter(String feature, Integer code, String msg) {
                LogUtils.d("onRoomUserEnter" + "->userId: " + feature);
                if (roomListener != null) {
                    roomListener.onRoomUserEnter(feature, code, msg);
                }
            }

            @Override
            public void onRoomUserExit(String s) {
                LogUtils.d("onRoomUserExit" + "->userId : " + s);
                if (roomListener != null) {
                    roomListener.onRoomUserExit(s);
                }
            }

            @Override
            public void onRoomUserStatus(String s, Integer integer, Integer integer1, String s1) {
                if (roomListener != null) {
                    roomListener.onRoomUserStatus(s, integer, integer1, s1);
                }
            }

            @Override
            public void onStreamAdd(String s, PPStreamInfo streamInfo) {
                LogUtils.d("onStreamAdd" + "->streamId : " + s + " StreamInfo: " + streamInfo.toString());
                if (roomListener != null) {
                    // Copies field by field so the app receives an SDK bean instead of the
                    // lower-level type; the status enum is reduced to its numeric value.
                    StreamInfo streamInfoTmp = new StreamInfo();
                    streamInfoTmp.setEnableAudio(streamInfo.enableAudio);
                    streamInfoTmp.setEnableVideo(streamInfo.enableVideo);
                    streamInfoTmp.setEnableData(streamInfo.enableData);
                    streamInfoTmp.setHasAudio(streamInfo.hasAudio);
                    streamInfoTmp.setHasVideo(streamInfo.hasVideo);
                    streamInfoTmp.setPeerId(streamInfo.peerId);
                    streamInfoTmp.setPublish(streamInfo.isPublish);
                    streamInfoTmp.setScreen(streamInfo.isScreen);
                    streamInfoTmp.setUserId(streamInfo.userId);
                    streamInfoTmp.setStreamId(streamInfo.streamId);
                    streamInfoTmp.setStatus(streamInfo.status.value);
                    roomListener.onStreamAdd(s, streamInfoTmp);
                }
            }

            @Override
            public void onStreamAvailable(String s) {
                LogUtils.d("onStreamAvailable" + "->streamId : " + s);
                if (roomListener != null) {
                    roomListener.onStreamAvailable(s);
                }
            }

            @Override
            public void onStreamRemove(String s) {
                LogUtils.d("onStreamRemove" + "->streamId : " + s);
                // Unbinds before the app is told: the removed stream keeps its key in
                // viewRenderers with a null value, and the lower layer gets a null view for it.
                setViewRender(s, null);
                if (roomListener != null) {
                    roomListener.onStreamRemove(s);
                }
            }

            @Override
            public void onStreamStats(String s, PPStatsInfo statsInfo) {
                // Stats with an empty streamId are neither logged nor timed, but they are still
                // forwarded below when statsInfo is present.
                if (!TextUtils.isEmpty(s) && statsInfo != null) {
                    long curTimes = System.currentTimeMillis();
                    boolean show = true;
                    if (statsTimes.containsKey(s)) {
                        // Logging is throttled per stream: the first callback logs, and later ones
                        // log only when more than 3000 ms have passed since the previous callback.
                        // The time is stored on every callback, logged or not. So with callbacks
                        // at 0, 1000 and 2000 ms only the one at 0 logs, and a later one at 5500
                        // ms logs again.
                        show = (curTimes - statsTimes.get(s) > 3000) ? true : false;
                    }
                    statsTimes.put(s, curTimes);
                    if (show) {
                        LogUtils.e("onStreamStats" + "->StreamId: " + s + " audioFps: " + statsInfo.audioFps + ", "
                                + "audioPackageRecv: " + statsInfo.audioPackageRecv + ", "
                                + "audioPackageLost: " + statsInfo.audioPackageLost + ", "
                                + "audioPackageLostRate: " + statsInfo.audioPackageLostRate + ", "
                                + "videoActualBitrate: " + statsInfo.videoActualBitrate + ", "
                                + "videoFps: " + statsInfo.videoFps + ", "
                                + "videoPackageLost: " + statsInfo.videoPackageLost + ", "
                                + "videoPackageRecv: " + statsInfo.videoPackageRecv);
                    }
                }
                // Forwarding is not throttled: every stats callback with stats info reaches the listener.
                if (roomListener != null && statsInfo != null) {
                    // Copies every field, including the bitrate, codec, delay and size values that
                    // the log line above leaves out.
                    StatsInfo statsInfoTmp = new StatsInfo();
                    statsInfoTmp.setAudioActualBitrate(statsInfo.audioActualBitrate);
                    statsInfoTmp.setAudioCodec(statsInfo.audioCodec);
                    statsInfoTmp.setAudioFps(statsInfo.audioFps);
                    statsInfoTmp.setAudioPackageLost(statsInfo.audioPackageLost);
                    statsInfoTmp.setAudioPackageLostRate(statsInfo.audioPackageLostRate);
                    statsInfoTmp.setAudioPackageRecv(statsInfo.audioPackageRecv);
                    statsInfoTmp.setAudioSampleRate(statsInfo.audioSampleRate);
                    statsInfoTmp.setAudioTargetBitrate(statsInfo.audioTargetBitrate);
                    statsInfoTmp.setVideoActualBitrate(statsInfo.videoActualBitrate);
                    statsInfoTmp.setVideoCodec(statsInfo.videoCodec);
                    statsInfoTmp.setVideoDelay(statsInfo.videoDelay);
                    statsInfoTmp.setVideoFps(statsInfo.videoFps);
                    statsInfoTmp.setVideoHeight(statsInfo.videoHeight);
                    statsInfoTmp.setVideoWidth(statsInfo.videoWidth);
                    statsInfoTmp.setVideoPackageLost(statsInfo.videoPackageLost);
                    statsInfoTmp.setVideoPackageLostRate(statsInfo.videoPackageLostRate);
                    statsInfoTmp.setVideoPackageRecv(statsInfo.videoPackageRecv);
                    statsInfoTmp.setVideoTargetBitrate(statsInfo.videoTargetBitrate);
                    roomListener.onStreamStats(s, statsInfoTmp);
                }
            }

            @Override
            public void onStreamStatus(String s, Integer integer, Integer integer1) {
                LogUtils.d("onStreamStatus->streamId: " + s + "->key: " + integer + "->value: " + integer1);
                if (roomListener != null) {
                    roomListener.onStreamStatus(s, integer, integer1);
                }
            }

            @Override
            public void onStreamUnAvailable(String s, String s1) {
                LogUtils.d("onStreamUnAvailable->streamId: " + s + " msg: " + s1);
                if (roomListener != null) {
                    roomListener.onStreamUnAvailable(s, s1);
                }
            }

            @Override
            public void onStreamUpdate(String s, Boolean aBoolean, Boolean aBoolean1, Boolean isLocal) {
                LogUtils.d("onStreamUpdate" + "->streamId: " + s + " enableVideo: " + aBoolean + " enableAudio: " + aBoolean1 + " isLocal: " + isLocal);
                if (roomListener != null) {
                    roomListener.onStreamUpdate(s, aBoolean, aBoolean1, isLocal);
                }
            }

            @Override
            public void onSubscribeState(String s, Integer code, String msg) {
                LogUtils.d("onSubscribeState->StreamId: " + s + " code: " + code.toString() + " msg: " + msg);
                if (roomListener != null) {
                    roomListener.onSubscribeState(s, code, msg);
                }
            }
        }, new PPRoomStatusListener() {
            // Status events are forwarded to roomStatusListener behind the same null guard.
            @Override
            public void onFeedback(Integer value, String msg) {
                LogUtils.d("onFeedback: " + value.toString() + "-" + msg);
                if (roomStatusListener != null) {
                    roomStatusListener.onFeedback(value, msg);
                }
            }

            @Override
            public void onNetMeasure(String data) {
                LogUtils.d("onNetMeasure: " + data);
                if (roomStatusListener != null) {
                    roomStatusListener.onNetMeasure(data);
                }
            }

            @Override
            public void onNetWorkQuality(Integer quality) {
                LogUtils.d("onNetWorkQuality: " + quality);
                if (roomStatusListener != null) {
                    roomStatusListener.onNetWorkQuality(quality);
                }
            }

            @Override
            public void onRoomClosed(Integer code) {
                LogUtils.d("onRoomClosed");
                if (roomStatusListener != null) {
                    roomStatusListener.onRoomClosed(code);
                }
            }

            @Override
            public void onRoomCreateSuccess(String s) {
                LogUtils.d("onRoomCreateSuccess: " + s);
                if (roomStatusListener != null) {
                    roomStatusListener.onRoomCreateSuccess(s);
                }
            }

            @Override
            public void onRoomError(Integer code, String s) {
                LogUtils.d("onRoomError: " + code.toString() + "-" + s);
                if (roomStatusListener != null) {
                    roomStatusListener.onRoomError(code, s);
                }
            }

            @Override
            public void onRoomJoinSuccess(String s) {
                LogUtils.d("onRoomJoinSuccess");
                if (roomStatusListener != null) {
                    // The string from the lower layer is neither logged nor passed on, because the
                    // app's callback takes no argument.
                    roomStatusListener.onRoomJoinSuccess();
                }
            }
        });

    }

    @Override
    public void createRoom(String s, String s1, boolean b) {
        if (ppRoomManager != null) {
            // When the manager is null nothing is called or logged, so a call after release is
            // silently ignored.
            ppRoomManager.createRoom(s, s1, b);
            LogUtils.d("createRoom appuserid: " + s);
        }
    }

    /**
     * 通过当前的渲染器反向查找streamId
     */
    public final String getStreamIdByRender(SurfaceViewRenderer renderer) {
        // Reverse lookup by a linear scan of viewRenderers that compares with equals; entries with
        // a null value never match. setViewRender sets the previous stream's entry to null before
        // it binds a renderer elsewhere, so the scan finds the stream that method last bound. Any
        // exception during the scan is printed and yields null.
        if (renderer == null) return null;
        try {
            Set<String> key = viewRenderers.keySet();
            for (String streamId : key) {
                if (renderer.equals(viewRenderers.get(streamId)))
                    return streamId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void dismissRoom() {
        if (ppRoomManager != null) {
            ppRoomManager.dismissRoom();
        }
    }

    @Override
    public void enableAudio(String s, boolean b) {
        LogUtils.d("enableAudio" + " streamId:" + s + " " + b);
        // Unlike most commands, a null manager here is logged at error level rather than silently
        // skipped. The same holds for enableVideo, exitRoom, reconnect, subscribe and publish.
        if (ppRoomManager != null) {
            ppRoomManager.enableAudio(s, b);
        } else {
            LogUtils.e("enableAudio ppRoomManager is null");
        }
    }

    @Override
    public void enableVideo(String s, boolean b) {
        LogUtils.e("enableVideo" + " streamId: " + s + " " + b);
        if (ppRoomManager != null) {
            ppRoomManager.enableVideo(s, b);
        } else {
            LogUtils.e("enableVideo ppRoomManager is null");
        }
    }

    @Override
    public void exitRoom() {
        LogUtils.d("exitRoom");
        if (ppRoomManager != null) {
            ppRoomManager.exitRoom();
        } else {
            LogUtils.e("exitRoom ppRoomManager is null");
        }
    }

    @Override
    public boolean isAudioEnable(String streamId) {
        // Unlike the commands, the four state queries use ppRoomManager without a null check. They
        // must therefore only be called between construction and release.
        return ppRoomManager.isAudioEnable(streamId);
    }

    @Override
    public boolean isHasAudio(String streamId) {
        return ppRoomManager.isHasAudio(streamId);
    }

    @Override
    public boolean isHasVideo(String streamId) {
        return ppRoomManager.isHasVideo(streamId);
    }

    @Override
    public boolean isVideoEnable(String streamId) {
        return ppRoomManager.isVideoEnable(streamId);
    }

    @Override
    public void joinRoom(String s, String s1) {
        LogUtils.d("joinRoom appuserid: " + s);
        // Stored in the shared Common.userId before the null check, so it is set even when the
        // join itself is skipped.
        Common.userId = s;
        if (ppRoomManager != null) {
            ppRoomManager.joinRoom(s, s1);
        }

    }

    @Override
    public void release() {
        //释放VideoRender
        int count = SurfaceViewRendererPool.renderers.size();
        // The pool is static, so every pooled renderer is released, not only those bound through
        // viewRenderers. Its list and nextIndex are reset only when it held renderers; an empty
        // pool is left as it is.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SurfaceViewRenderer renderer = SurfaceViewRendererPool.renderers.get(i);
                renderer.release();
            }
            SurfaceViewRendererPool.renderers.clear();
            SurfaceViewRendererPool.nextIndex = 0;
        }
        if (viewRenderers != null)
            viewRenderers.clear();
        //释放PPRoomManager
        if (ppMeetingSDK != null) {
            // The meeting SDK is asked to release the manager it created; the ppMeetingSDK
            // reference itself is kept.
            ppMeetingSDK.releasePPRoomManager();
        } else {
            LogUtils.e("release ppMeetingSDK is null");
        }
        // With the listeners and ppRoomManager nulled, later guarded commands do nothing, and any
        // callback that still arrives is only logged.
        roomListener = null;
        roomStatusListener = null;
        ppRoomManager = null;
    }

    @Override
    public void unpublish(String s) {
        if (ppRoomManager != null) {
            ppRoomManager.unpublish(s);
        }
    }

    @Override
    public void unsubscribe(String s) {
        if (ppRoomManager != null) {
            ppRoomManager.unsubscribe(s);
        }
    }

    @Override
    public void networkChange(boolean networkIsOnline) {
        if (ppRoomManager != null) {
            ppRoomManager.networkChange(networkIsOnline);
        }
    }

    @Override
    public void netMeasure() {
        if (ppRoomManager != null) {
            ppRoomManager.netMeasure();
        }
    }

    @Override
    public void upFeedback() {
        if (ppRoomManager != null) {
            ppRoomManager.upFeedback();
        }
    }

    @Override
    public void reconnect(String streamId) {
        if (ppRoomManager != null) {
            LogUtils.d("reconnect streamId: " + streamId);
            ppRoomManager.reconnect(streamId);
        } else {
            LogUtils.e("reconnect ppRoomManager is null");
        }
    }


    @Override
    public void queryRoom(String roomName) {
        if (ppRoomManager != null) {
            ppRoomManager.queryRoom(roomName);
            LogUtils.d("queryRoom roomname: " + roomName);
        }
    }

    @Override
    public void setToken(String roomToken, String threeDesKey) {
        if (ppRoomManager != null) {
            // Passes the token and key straight through; nothing is kept on this object.
            ppRoomManager.setToken(roomToken, threeDesKey);
        }
    }

    @Override
    public void setViewRender(String userId, PPMVideoView mPPMVideoView) {
        // The userId parameter serves as the streamId key. The stream that last held this renderer
        // is unbound, both in the lower layer and in the map, before the new stream is bound, so
        // the map holds the renderer under one stream only. Example: renderer R shows stream a;
        // setViewRender(b, view on R) maps a to null and b to R. Rebinding a stream to its own
        // renderer unbinds it and then binds it again.
        if (ppRoomManager != null && mPPMVideoView != null && mPPMVideoView.getSurfaceView() != null) {
            LogUtils.e("setViewRender streamId =" + userId + ", render =" + mPPMVideoView.getSurfaceView());
            String lastStreamId = getStreamIdByRender(mPPMVideoView.getSurfaceView());
            LogUtils.e("setViewRender lastStreamId =" + lastStreamId);
            if (!TextUtils.isEmpty(lastStreamId)) {
                ppRoomManager.setViewRender(lastStreamId, null);
                viewRenderers.put(lastStreamId, null);
            }
            viewRenderers.put(userId, mPPMVideoView.getSurfaceView());
            ppRoomManager.setViewRender(userId, mPPMVideoView.getSurfaceView());
        } else if (ppRoomManager != null) {
            LogUtils.e("setViewRender streamId =" + userId + ", render null");
            viewRenderers.put(userId, null);
            ppRoomManager.setViewRender(userId, null);
        }
    }

    @Override
    public void subscribe(String s, boolean enableVideo, boolean enableAudio, PPMVideoView mLanviviaRendererGui) {
        if (ppRoomManager != null) {
            LogUtils.d("subscribe" + " streamId:" + s + " enableVideo:" + enableVideo
                    + " enableAudio: " + enableAudio + " PPMVideoView: " + mLanviviaRendererGui);
            if (mLanviviaRendererGui != null) {
                // The view is reduced to its SurfaceViewRenderer, and a null view subscribes
                // without a renderer. Unlike setViewRender, this does not record the renderer in
                // viewRenderers, so getStreamIdByRender will not find it.
                ppRoomManager.subscribe(s, enableVideo, enableAudio, mLanviviaRendererGui.getSurfaceView());
            } else {
                ppRoomManager.subscribe(s, enableVideo, enableAudio, null);
            }
        } else {
            LogUtils.e("subscribe ppRoomManager is null");
        }
    }


    /**
     * Only VideoSource instances are published. Any other source is logged and ignored.
     */
    @Override
    public void publish(IVideoSource iVideoSource) {
        LogUtils.d("publish" + " source: " + iVideoSource);
        if (ppRoomManager != null) {
            if (iVideoSource instanceof VideoSource) {
                VideoSource videoSource = (VideoSource) iVideoSource;
                LogUtils.d("publish: " + videoSource);

                //将SDK设置的媒体参数传给底层进行配置
                MediaConfig config = videoSource.getMediaConfig();
                LogUtils.d("setMediaConfig: " + config.toString());

                // getFrameRate fills two consecutive constructor arguments, so both frame-rate
                // slots of PPMediaConfig receive the same value.
                PPMediaConfig ppMediaConfig = new PPMediaConfig(config.isHasVideo(), config.isHasAudio(),
                        config.isUse_default_video_resolution(), config.getVideoTargetSize().type,
                        config.getFrameRate(), config.getFrameRate(),
                        config.getVideo_width(), config.getVideo_height(),
                        config.getStart_video_bitrate(), config.getMax_video_bitrate(), config.getMin_video_bitrate(),
                        config.getAudioBitrate());

                // The media settings are pushed to the meeting SDK before publishing, tagged with
                // whether the source is a screen share. Without a meeting SDK this step is skipped
                // and publishing still goes ahead.
                if (ppMeetingSDK != null) {
                    ppMeetingSDK.setMediaConfig(ppMediaConfig,
                            videoSource.isScreenSource());
                }

                // The publish flags come from getConfig, a separate accessor from the
                // getMediaConfig used for the media parameters above.
                ppRoomManager.publish(videoSource.getMediaStream(), videoSource.isScreenSource(),
                        videoSource.getConfig().isHasVideo(), videoSource.getConfig().isHasAudio(), videoSource.getVideoType(),
                        videoSource.getConfig().isPublishVideo(), videoSource.getConfig().isPublishAudio());

            } else {
                LogUtils.e("publish instanceof failuer");
            }
        } else {
            LogUtils.e("publish ppRoomManager is null");
        }
    }
}
