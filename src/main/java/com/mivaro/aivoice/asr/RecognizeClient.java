/*
 * Runs one speech recognition session over a socket in steps driven by the server, keyed by the
 * msgType field of each message. start connects. The connect reply (msgType 1) supplies the task
 * id and triggers a handshake that describes the audio format. The handshake reply (msgType 2)
 * starts an AudioSendThread that streams the shared AudioQueue. Result messages (msgType 3) pass
 * recognized sentences to the listener until one has isLast 1, which closes the session. A status
 * other than 2000000, a parse error or a socket error stops the sender, closes the socket and
 * reports onFailure.
 */
package com.mivaro.aivoice.asr;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.common.bean.AsrConnectBody;
import com.mivaro.aivoice.common.bean.AsrResponseBody;
import com.mivaro.aivoice.common.bean.ConnectResponseBody;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.util.StringUtils;
import com.mivaro.aivoice.network.HttpClientManager;
import com.mivaro.aivoice.network.SocketContract;
import com.mivaro.aivoice.network.SpeechSocketClient;
import com.mivaro.aivoice.network.UrlConfig;
import com.mivaro.aivoice.params.SpeechParams;
import com.mivaro.aivoice.queue.AudioQueue;
import com.mivaro.aivoice.text.TextBuilder;

import java.util.ArrayList;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * 识别客户端
 */
public class RecognizeClient {
    private static final String TAG = "b";

    public Gson gson;

    public AudioQueue audioSource;

    public SocketContract transport;
    /**
     * Set from the connect reply and compared with every handshake and result reply, so a reply
     * for a different task is handled as a failure.
     */
    public String taskId;

    public SpeechParams params;

    public RecognizeListener listener;
    public AudioSendThread sendThread;

    public RecognizeClient(Context context, AudioQueue audioSource, SpeechParams params) {
        this.audioSource = audioSource;
        this.params = params;
        gson = new GsonBuilder().create();
        transport = createTransport(context);
    }

    /**
     * The URL is UrlConfig.asrUrl followed by appId and accessKey from the SpeechUtility
     * parameters "appid" and "appsercetkey". socketListener is already set when this runs from the
     * constructor, because instance field initializers run before the constructor body.
     */
    private SocketContract createTransport(Context context) {
        OkHttpClient client = HttpClientManager.getInstance(context).client;
        SocketContract.SocketCallback callback = this.socketListener;

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(UrlConfig.asrUrl);
        urlBuilder.append("appId=").append(SpeechUtility.getUtility().getParameter("appid"));
        urlBuilder.append("&accessKey=").append(SpeechUtility.getUtility().getParameter("appsercetkey"));
        SpeechSocketClient.SocketOptions options = new SpeechSocketClient.SocketOptions(urlBuilder.toString());
        options.callback = callback;
        options.client = client;
        return new SpeechSocketClient(options);
    }

    /**
     * The listener is stored before connecting because every later reply and failure is delivered
     * through it.
     */
    public synchronized void start(RecognizeListener listener) {
        Logger.debug(TAG, "start");
        this.listener = listener;
        ((SpeechSocketClient) transport).connect();
    }

    /**
     * Stops the sender first and waits for it to exit, so no audio frame is written after the
     * socket closes.
     */
    public synchronized void stop() {
        Logger.debug(TAG, "recog websocket close");
        stopSendThread();
        ((SpeechSocketClient) this.transport).close();
    }

    private void handleConnectResponse(String text) {
        ConnectResponseBody result = gson.fromJson(text, ConnectResponseBody.class);
        if (result != null) {
            // Only 2000000 continues; any other code goes to reportFailure with the server's
            // status text.
            if (result.getStatusCode() == 2000000) {
                taskId = result.getTaskId();

                // 发asr握手信息
                AsrConnectBody body = new AsrConnectBody();
                body.setAppId(SpeechUtility.getUtility().getParameter("appid"));
                body.setTaskId(taskId);
                body.setRate(params.getValue("audio_sample_rate"));
                body.setSample("16bits");
                // 音频来源为1时使用pcm格式
                String audioSource = params.getValue("asr_audio_source");
                TextBuilder.logTagged("audioSource=", audioSource, "com.mivaro.aivoice.e.b");
                String audioformat = params.getValue("audio_format");
                // Example: an asr_audio_source of "1" sends format "pcm" whatever audio_format
                // says; any other value sends audio_format unchanged.
                if ("1".equals(audioSource)) {
                    audioformat = "pcm";
                }
                body.setFormat(audioformat);
                body.setChannel(1);
                // Missing or non-numeric values fall back to the second argument: 0 for return
                // mode, punctuation and real-time, and 1 for VAD mode.
                body.setAsrMode(StringUtils.parseIntOrDefault(params.getValue("asr_return_mode"), 0));
                body.setVadMode(StringUtils.parseIntOrDefault(params.getValue("asr_vad_mode"), 1));
                body.setPunctuate(StringUtils.parseIntOrDefault(params.getValue("asr_punctuate"), 0));
                body.setIsReal(StringUtils.parseIntOrDefault(params.getValue("asr_open_real"), 0));
                String handShake = this.gson.toJson(body);
                TextBuilder.logTagged("handShake=", handShake, "com.mivaro.aivoice.e.b");
                ((SpeechSocketClient) this.transport).sendMessage(handShake);
            } else {
                reportFailure(result.getStatusCode(), result.getStatusText());
            }
        } else {
            reportFailure(3000001, "recognize connect response fail");
        }
    }

    private void handleHandshakeResponse(String text) {
        ConnectResponseBody response = gson.fromJson(text, ConnectResponseBody.class);
        if (response != null) {
            // A success status with a different task id is also reported through reportFailure.
            if (response.getStatusCode() == 2000000
                    && taskId.equals(response.getTaskId())) {
                String taskId = this.taskId;
                // Any earlier sender is stopped first, so only one thread feeds the socket.
                stopSendThread();
                sendThread = new AudioSendThread(this.audioSource, taskId, this.transport);
                sendThread.startRecognize();
            } else {
                reportFailure(response.getStatusCode(), response.getStatusText());
            }
        } else {
            reportFailure(3000001, "recognize handshake response fail");
        }
    }

    private void handleAsrResponse(String text) {
        AsrResponseBody response = gson.fromJson(text, AsrResponseBody.class);
        if (response != null) {
            if (response.getStatusCode() == 2000000 && taskId.equals(response.getTaskId())) {
                ArrayList<AsrResponseBody.AsrData> datas = response.getData();
                int isLast = response.getIsLast();
                Logger.debug("com.mivaro.aivoice.e.b", "isLast=" + isLast);
                // Stays empty when the reply has no data list or the first entry is null; only the
                // first entry's sentences are used.
                String sentences = "";
                AsrResponseBody.AsrData data;
                if (datas != null && datas.size() > 0) {
                    data = datas.get(0);
                    if (data != null) {
                        sentences = data.getSentences();
                    }
                }

                // stop() runs before the listener call, so on the final result the socket is
                // already closing when onMessage fires.
                if (isLast == 1) {
                    stop();
                }

                if (listener != null) {
                    listener.onMessage(sentences, isLast);
                }
            } else {
                reportFailure(response.getStatusCode(), response.getStatusText());
            }
        } else {
            reportFailure(3000001, "recognize asr response fail");
        }
    }

    /**
     * The session is torn down before the listener is told; with a null listener only the callback
     * is skipped.
     */
    public final void reportFailure(int code, String message) {
        stop();
        if (listener != null) {
            listener.onFailure(code, message);
        }
    }

    /**
     * Blocks until the running sender exits, and does nothing when there is no sender, so repeated
     * calls are harmless.
     */
    public final void stopSendThread() {
        if (sendThread != null) {
            sendThread.stopWrite();
            sendThread = null;
        }
    }

    public SocketContract.SocketCallback socketListener = new SocketContract.SocketCallback() {
        @Override
        public void onConnected() {
            Logger.debug(TAG, "onConnected");
        }

        @Override
        public void onMessage(String text) {
            try {
                // A missing msgType throws JSONException. That exception, and any exception from
                // the handlers, becomes failure 3000001 with the exception text. Unknown msgType
                // values are ignored.
                JSONObject jsonObject = new JSONObject(text);
                String msgType = jsonObject.getString("msgType");
                if ("1".equals(msgType)) {
                    //连接响应消息
                    handleConnectResponse(text);
                } else if ("2".equals(msgType)) {
                    //握手响应消息
                    handleHandshakeResponse(text);
                } else if ("3".equals(msgType)) {
                    // asr结果消息
                    handleAsrResponse(text);
                }
            } catch (Exception e) {
                reportFailure(3000001, e.toString());
            }
        }

        @Override
        public void onDisconnected() {
            Logger.debug(TAG, "onDisConnected");
            // Only the sender is stopped here; the listener gets no callback for a disconnect.
            stopSendThread();
        }

        @Override
        public void onError(String message) {
            TextBuilder.logTagged("onFailure=", message, TAG);
            // Goes through reportFailure, which also closes the socket.
            reportFailure(3000001, message);
        }
    };
}
