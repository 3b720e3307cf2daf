/*
 * Wraps a streamer created by a factory and adds reconnection, weak-network handling, preloading
 * and SDK log collection around it. Callers first hand over an LzStreamProxy through streamProxy
 * to create the helper managers, then call initPreviewConfig to build the streamer, and then use
 * the preview and streaming calls until destroy. Streamer events arrive at the inner sListener,
 * which forwards them to the caller's LzStreamListener, triggers reconnects and buffers SDK log
 * lines into a file. Most operations pass straight to the streamer and return a default when no
 * streamer exists yet.
 */
package com.selterel.streamproxy.stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjectionManager;
import android.os.Looper;
import android.text.TextUtils;

import com.selterel.streamproxy.LzStreamInit;
import com.selterel.streamproxy.config.BeautyType;
import com.selterel.streamproxy.config.FilterConfig;
import com.selterel.streamproxy.config.StreamState;
import com.selterel.streamproxy.core.IStreamer;
import com.selterel.streamproxy.core.StreamListener;
import com.selterel.streamproxy.data.CustomVideoSource;
import com.selterel.streamproxy.data.StreamAVOptions;
import com.selterel.streamproxy.data.StreamSource;
import com.selterel.streamproxy.stream.api.IStreamPushApi;
import com.selterel.streamproxy.stream.preLoad.IPreLoadManager;
import com.selterel.streamproxy.stream.reconnect.IReconnectManager;
import com.selterel.streamproxy.stream.weaknet.IWeakNetManager;
import com.selterel.streamproxy.util.StreamUtil;
import com.selterel.streamproxy.widget.LzStreamView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the stream facade and as the reconnect callback, so outcomes of the reconnect it
 * starts come back through result.
 */
public class LzStream implements ILzStream, IReconnectManager.Callback {

    private static final String TAG = "LzStream";
    private Context context;
    private IStreamer lzStreamer;
    /**
     * Holds the source given to initPreviewConfig; it supplies the log file path and is updated
     * with the URL in startStreaming.
     */
    private StreamSource streamData;
    private IWeakNetManager weakNetManager;
    private IPreLoadManager preLoadManager;
    private IStreamPushApi streamPushApi;
    private IReconnectManager reconnectManager;
    /**
     * This one instance is shared with the streamer at init and reused as the payload for
     * exception, reconnect-result and destroy reports, so its stateMsg is overwritten by each of
     * them.
     */
    private StreamAVOptions streamAVState;
    private LzStreamListener streamListener;
    /**
     * Buffers SDK log lines until they are flushed to the log file; created lazily and guarded by
     * the LzStream monitor together with destroy.
     */
    private List<String> sdkLogs;
    /**
     * Registered with the streamer, and reads the streamListener field on every call, so a
     * listener set later through setStreamListener takes effect without re-registering.
     */
    private StreamListener sListener = new StreamListener() {

        @Override
        public void notifyStreamAVStatus(StreamAVOptions state) {
            if (streamListener != null) {
                streamListener.notifyStreamAVStatus(state);
            }

            // Every AV status update also reaches the weak-network manager, together with whether
            // streaming is running, so it can judge the network from the same numbers.
            if (weakNetManager != null) {
                weakNetManager.disposeWeakNet(isStarted(), state,streamListener);
            }
            // More than five frame-rate drops, for example six, raises WARNING_REMINDER with a
            // fixed message about high CPU use. The message is written into the same object
            // already forwarded above.
            if(state != null && state.fpsDropTimes > 5 && streamListener != null){
                state.stateMsg = "您的设备CPU使用率过高，为保证直播画质，请清理后台应用";
                streamListener.onStateChanged(StreamState.WARNING_REMINDER, state);
            }
        }

        @Override
        public void onStateChanged(StreamState state, StreamAVOptions avOptions) {

            // A WEAK_NETWORK_WARNING is held back only while the weak-network manager already
            // reports a weak network; every other state, and that warning outside such a period,
            // is forwarded.
            if (state != StreamState.WEAK_NETWORK_WARNING || weakNetManager == null || !weakNetManager.isWeakNet()) {
                if (streamListener != null) {
                    streamListener.onStateChanged(state, avOptions);
                }
            }

            if (state == StreamState.RECONNECT && reconnectManager != null) {
                // A reconnect is attempted only after the push API has started; otherwise the
                // RECONNECT state is just forwarded and the log handling below is skipped as well.
                if (streamPushApi == null || !streamPushApi.isApiStarted()) {
                    return;
                }

                // The flashlight is switched off before reconnecting, but only while streaming is
                // running.
                if (isStarted()) {
                    turnLight(false);
                }
                // Passes this object both as the stream to reconnect and as the callback, so the
                // outcome comes back through result.
                reconnectManager.reconnect(context, LzStream.this, LzStream.this);
            }
            // sdkLog日志
            if (streamData != null && !TextUtils.isEmpty(streamData.getLogFilePath()) && state == StreamState.SDK_LOG_COLLECT && avOptions != null) {
                // Shares the lock with destroy, so a flush here and the final flush there cannot
                // interleave.
                synchronized (LzStream.this) {
                if (sdkLogs == null) {
                    sdkLogs = Collections.synchronizedList(new ArrayList<String>());
                }
                sdkLogs.add(avOptions.stateMsg);
                // Flushes at once when writeNow is set. Otherwise the buffer is flushed when it
                // exceeds 50 lines and the call is off the main thread. For example, the 51st line
                // arriving on a worker thread triggers a write, while on the main thread lines
                // keep piling up until writeNow or destroy.
                if (avOptions.writeNow || (sdkLogs.size() > 50 && Looper.getMainLooper() != Looper.myLooper())) {
                    StreamUtil.writeData2File(streamData.getLogFilePath(), sdkLogs);
                    // Clearing after the write keeps lines from being written twice in a later
                    // flush.
                    sdkLogs.clear();
                }
                }
            }
        }

        @Override
        public CustomVideoSource onTextureCustomProcess(CustomVideoSource videoSource) {
            if (streamListener != null) {
                // The caller may replace the frame to push. With no listener the source is
                // returned unchanged, so processing keeps going.
                return streamListener.onTextureCustomProcess(videoSource);
            } else {
                return videoSource;
            }
        }

        @Override
        public void onVideoFrame(int textureId, int width, int height, float[] texTransMatrix) {
            if (streamListener != null) {
                streamListener.onVideoFrame(textureId, width, height, texTransMatrix);
            }
        }

        @Override
        public void onVideoFrame(byte[] data, int width, int height, int textureId) {
            if (streamListener != null) {
                streamListener.onVideoFrame(data, width, height, textureId);
            }
        }

    };

    public LzStream(Context context) {
        this.context = context;
        this.streamAVState = new StreamAVOptions();
        // Sets this starting value before the options object is handed to the streamer in
        // initPreviewConfig.
        streamAVState.netWeakTimes = 15;
    }

    @Override
    public void addFilter(String filterName) {
        if (lzStreamer != null)
            lzStreamer.addFilter(filterName);
    }

    /**
     * 后台开关
     *
     * @param on 是否后台
     * @return true:成功
     */
    @Override
    public boolean background(boolean on, LzStreamView lzStreamView) {
        // Returns false when no streamer exists yet.
        boolean succ = false;
        if (lzStreamer != null) {
            succ = lzStreamer.background(on, lzStreamView);
        }
        return succ;
    }

    @Override
    public void destroy() {
        // Releases the streamer first, then the preload, reconnect, weak-network and push API
        // managers, and finally writes any buffered log lines. An exception in any step skips the
        // steps after it and is reported as EXCEPTION.
        try {
            if (lzStreamer != null) {
                lzStreamer.destroy();
            }

            if (preLoadManager != null) {
                preLoadManager.release();
            }

            if (reconnectManager != null) {
                reconnectManager.release();
            }

            if (weakNetManager != null) {
                weakNetManager.release();
            }

            if (streamPushApi != null) {
                streamPushApi.release();
            }
            // Takes the same lock as the log collection in sListener, so the final flush sees a
            // complete buffer.
            synchronized (this) {
            if (sdkLogs != null) {
                if (streamData != null && !TextUtils.isEmpty(streamData.getLogFilePath()) && !sdkLogs.isEmpty()) {
                    StreamUtil.writeData2File(streamData.getLogFilePath(), sdkLogs);
                }
                sdkLogs.clear();
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "destroy：" + e.toString();
                // The report goes through sListener, so it reaches the caller's listener as an
                // EXCEPTION state carrying the exception text.
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }
        }
    }

    /**
     * 开启美颜模式
     *
     * @param enable
     */
    @Override
    public void enableBeautify(Boolean enable) {
        if (lzStreamer != null)
            lzStreamer.enableBeautify(enable);
    }

    @Override
    public void enableMixStream(boolean enable, int format) {
        if (lzStreamer != null)
            lzStreamer.enableMixStream(enable, format);
    }

    @Override
    public List<String> getFilterResourcePath(String filterName) {
        if (lzStreamer != null) {
            return lzStreamer.getFilterResourcePath(filterName);
        }
        // Returns null when no streamer exists yet.
        return null;
    }

    @Override
    public BeautyType getFilterType() {
        if (lzStreamer == null) {
            // With no streamer, filtering is reported as closed.
            return BeautyType.TYPE_FILTER_CLOSE;
        }
        return lzStreamer.getFilterType();
    }

    @Override
    public void getMixAudioFrame(byte[] data, int dataLen, int inputSampleRateInHz, int inputChannelNum, int inputBitDepthW, int inputFormat, long pts, int index) {
        if (lzStreamer != null)
            lzStreamer.getMixAudioFrame(data, dataLen, inputSampleRateInHz, inputChannelNum, inputBitDepthW, inputFormat, pts, index);
    }

    @Override
    public IPreLoadManager getPreLoadProxy() {
        // Stays null until streamProxy has been called, as do the other proxy getters.
        return preLoadManager;
    }

    @Override
    public int[] getProfile() {
        // Returns null when no streamer exists yet.
        if (lzStreamer != null)
            return lzStreamer.getProfile();
        else
            return null;
    }

    @Override
    public IReconnectManager getReconnectProxy() {
        return reconnectManager;
    }

    @Override
    public IStreamPushApi getStreamApiProxy() {
        return streamPushApi;
    }

    /**
     * 推流数据源，新数据设置均通过此处
     *
     * @return
     */
    @Override
    public StreamSource getStreamSource() {
        // Null until initPreviewConfig has run.
        return streamData;
    }

    @Override
    public IWeakNetManager getWeakNetProxy() {
        return weakNetManager;
    }

    /**
     * 初始化推流
     *
     * @param streamSource 推流数据源
     */
    @Override
    public void initPreviewConfig(StreamSource streamSource) throws RuntimeException {
        // Must run before the preview and streaming calls, because those call the streamer without
        // a null check.
        try {
            //设定数据
            streamData = streamSource;
            // The factory picks the implementation from the source's streamer type and source
            // type.
            lzStreamer = LzStreamInit.getInstance().getIStreamFactory().createStreamer(context, streamData.getStreamerType(), streamData.getSourceType());
            lzStreamer.initPreviewConfig(streamData, streamAVState);
            // The listener is attached after the streamer has been configured.
            lzStreamer.setStreamListener(sListener);
        } catch (Exception e) {
            // Any failure, including a null source, is rethrown as an unchecked exception whose
            // message contains the cause.
            throw new RuntimeException("initPreviewConfig fail:" + e.toString());
        }
    }

    @Override
    public boolean isBackground() {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.isBackground();
        return succ;
    }

    @Override
    public boolean isFrontCamera() {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.isFrontCamera();
        return succ;

    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        if (lzStreamer != null) {
            isReady = lzStreamer.isReady();
        }
        return isReady;
    }

    @Override
    public boolean isStarted() {
        boolean started = false;
        if (lzStreamer != null)
            started = lzStreamer.isStarted();
        return started;
    }

    @Override
    public boolean mirror(boolean isMirror) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.mirror(isMirror);
        return succ;
    }

    @Override
    public boolean mute(boolean mute) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.mute(mute);
        return succ;
    }

    @Override
    public void onScreenCaptureResult(MediaProjectionManager manager, int resultCode, Intent intent) {
        if (lzStreamer != null)
            lzStreamer.onScreenCaptureResult(manager, resultCode, intent);
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        try {
            if (lzStreamer != null)
                lzStreamer.pause();
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "pause：" + e.toString();
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }
        }
    }

    /**
     * 画面遮罩
     *
     * @param enable
     * @return true:成功
     */
    @Override
    public boolean picMask(boolean enable) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.picMask(enable);
        return succ;
    }

    /**
     * 推黑帧
     *
     * @param pushBlack
     * @return true:推黑帧成功
     */
    @Override
    public boolean pushBlack(boolean pushBlack) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.pushBlack(pushBlack);
        return succ;
    }

    @Override
    public void pushYUVFrame(byte[] frame, int frameLen, int width, int height, int fmt, float left, float top, float right, float bottom) {
        if (lzStreamer != null)
            lzStreamer.pushYUVFrame(frame, frameLen, width, height, fmt, left, top, right, bottom);
    }

    @Override
    public void removeFilter() {
        if (lzStreamer != null)
            lzStreamer.removeFilter();
    }

    @Override
    public void result(StreamState state) {
        if (state == StreamState.RECONNECT_SUC || state == StreamState.RECONNECT_FAIL) {
            if (streamListener != null) {
                streamListener.onStateChanged(state, streamAVState);
            }
        }
    }

    /**
     * 恢复
     */
    @Override
    public void resume() {
        try {
            if (lzStreamer != null)
                lzStreamer.resume();
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "resume：" + e.toString();
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }
        }
    }

    /**
     * 发送SEI
     *
     * @param sei
     * @return 成功：0，失败 ：-1
     */
    @Override
    public int sendSei(String sei) {
        // Returns -1 when no streamer exists yet.
        int succ = -1;
        if (lzStreamer != null)
            succ = lzStreamer.sendSei(sei);
        return succ;
    }

    /**
     * 设置推流监听回调
     *
     * @param streamListener 回调
     */
    @Override
    public void setStreamListener(LzStreamListener streamListener) {
        // The field is read by sListener at each callback, so this swap changes every later
        // notification.
        this.streamListener = streamListener;
        if (lzStreamer != null) {
            // Re-registers the same bridge listener; before initPreviewConfig only the field is
            // stored.
            lzStreamer.setStreamListener(sListener);
        }
    }

    /**
     * 内部滤镜参数
     *
     * @param inParams0 内参1
     * @param inParams1 内参2
     */
    @Override
    public void setYYFilterParams(int inParams0, int inParams1) {
        if (lzStreamer != null)
            lzStreamer.setYYFilterParams(inParams0, inParams1);
    }

    @Override
    public boolean startPreviewWithPermCheck(Activity activity) {
        return true;
    }

    /**
     * 预览
     */
    @Override
    public void startPreview() {
        try {
            // Called without a null check. Before initPreviewConfig the resulting
            // NullPointerException is caught and reported as EXCEPTION.
            lzStreamer.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "startPreview：" + e.toString();
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }
        }
    }

    @Override
    public void startScreenCapturePush(MediaProjectionManager manager, int resultCode, Intent intent) {
        if (lzStreamer != null)
            lzStreamer.startScreenCapturePush(manager, resultCode, intent);
    }

    /**
     * 开始推流
     */
    @Override
    public void startStreaming(String url) {
        try {
            // The URL is stored on the source before the streamer reads it, so the source keeps
            // the latest URL. Without a prior initPreviewConfig this throws, and the exception is
            // reported as EXCEPTION.
            streamData.updateStreamUrl(url);
            lzStreamer.startStreaming(streamData);
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "startStreaming：" + e.toString();
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }

        }
    }

    @Override
    public void stopAudioRecord(boolean stop) {
        if (lzStreamer != null)
            lzStreamer.stopAudioRecord(stop);
    }

    @Override
    public void stopPreview() {
        try {
            // Same rule as startPreview: without a streamer the failure is reported as EXCEPTION,
            // not thrown.
            lzStreamer.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "stopPreview：" + e.toString();
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }
        }
    }

    @Override
    public void stopScreenCapturePush() {
        if (lzStreamer != null)
            lzStreamer.stopScreenCapturePush();
    }

    @Override
    public void stopStreaming() {
        try {
            // Any failure, including a missing streamer, is reported as EXCEPTION and not thrown.
            lzStreamer.stopStreaming();
        } catch (Exception e) {
            e.printStackTrace();
            if (sListener != null) {
                streamAVState.stateMsg = "stopStreaming：" + e.toString();
                sListener.onStateChanged(StreamState.EXCEPTION, streamAVState);
            }
        }
    }

    @Override
    public void streamProxy(LzStreamProxy proxy) throws RuntimeException {
        // A null proxy is rejected. Otherwise all four managers are created from it, and each call
        // replaces the previous ones without releasing them.
        if (proxy == null) {
            throw new RuntimeException("Stream must setup LzStreamProxy");
        }
        preLoadManager = proxy.createPreLoadManager();
        reconnectManager = proxy.createReconnectManager();
        weakNetManager = proxy.createWeakNetManager();
        streamPushApi = proxy.createStreamPushApi();
    }

    /**
     * 切换摄像，前后
     *
     * @return true:成功
     */
    @Override
    public boolean switchCamera() {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.switchCamera();
        return succ;
    }

    /**
     * 美颜动画、贴图
     *
     * @param config 贴图配置
     * @return true: 成功
     */
    @Override
    public boolean switchFaceEffect(FilterConfig config) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.switchFaceEffect(config);
        return succ;
    }

    /**
     * 切换美颜滤镜，美颜、磨皮等
     *
     * @param filterConfig 滤镜配置
     * @return true:成功
     */
    @Override
    public boolean switchFilterType(FilterConfig filterConfig, boolean needInitTexture) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.switchFilterType(filterConfig, needInitTexture);
        return succ;
    }

    /**
     * 开关闪关灯
     *
     * @param on 是否开启
     * @return true:成功
     */
    @Override
    public boolean turnLight(boolean on) {
        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.turnLight(on);
        return succ;
    }

    @Override
    public void updateF2BParam(int value, float param) {
        if (lzStreamer != null)
            lzStreamer.updateF2BParam(value, param);
    }

    @Override
    public boolean updateImage(String path, Bitmap bitmap, int... imageID) {

        boolean succ = false;
        if (lzStreamer != null)
            succ = lzStreamer.updateImage(path, bitmap, imageID);
        return succ;
    }

    /**
     * 左右反转
     *
     * @param enable
     * @return 始终返回true
     */
    @Override
    public boolean mirror(boolean enable, int format) {
        // The streamer's own result is ignored.
        if (lzStreamer != null)
            lzStreamer.mirror(enable, format);
        return true;
    }

    /**
     * 获取混音音频数据帧
     *
     * @param buffer input buffer
     */
    @Override
    public void getMixAudioFrame(byte[] buffer) {
        if (lzStreamer != null) {
            lzStreamer.getMixAudioFrame(buffer);
        }
    }


    /**
     * 分别推送yuv
     *
     * @param y                  y数据
     * @param u                  u数据
     * @param v                  v数据
     * @param ystride            y的stride
     * @param uvstride           u\v的stride
     * @param height             height
     */
    @Override
    public void pushYUVFrame(byte[] y, byte[] u, byte[] v, int ystride, int uvstride, int height) {
        // Does nothing when no streamer exists yet.
        if (lzStreamer != null) {
            lzStreamer.pushYUVFrame(y, u, v, ystride, uvstride, height);
        }
    }


}
