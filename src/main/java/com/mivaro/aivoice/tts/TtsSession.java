/*
 * Runs one text-to-speech request over a WebSocket and hands the audio to a TtsDataListener. The
 * constructor only builds the socket client; start stores the text and listener and connects.
 * Server messages are dispatched on msgType. A type 1 reply supplies the taskId, answered with the
 * synthesis settings. A type 2 reply with a matching taskId triggers sending the text, and type 3
 * replies carry Base64 audio chunks that are forwarded with an isLast flag. Any socket error,
 * parse exception or non-success status closes the connection and reaches the listener through
 * notifyError.
 */
package com.mivaro.aivoice.tts;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivaro.aivoice.SpeechUtility;
import com.mivaro.aivoice.common.bean.ConnectResponseBody;
import com.mivaro.aivoice.common.bean.TtsConnectBody;
import com.mivaro.aivoice.common.bean.TtsRequestBody;
import com.mivaro.aivoice.common.bean.TtsResponseBody;
import com.mivaro.aivoice.network.HttpClientManager;
import com.mivaro.aivoice.network.SocketContract;
import com.mivaro.aivoice.network.SpeechSocketClient;
import com.mivaro.aivoice.network.UrlConfig;
import com.mivaro.aivoice.params.SpeechParams;
import com.mivaro.aivoice.util.Logger;
import com.mivaro.aivoice.util.StringUtils;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

/**
 * WebSocket session that requests speech synthesis and forwards the audio chunks to a listener.
 */
public class TtsSession {

    /**
     * Created in the constructor but not connected until start.
     */
    private SocketContract connection;

    private SpeechParams params;
    private Gson gson;

    /**
     * Issued in the type 1 reply; type 2 and 3 messages are accepted only when their taskId
     * matches it.
     */
    private String taskId;
    private String text;

    private SocketContract.SocketCallback connectionListener = new SocketContract.SocketCallback() {
        @Override
        public void onDisconnected() {
            Logger.debug(TAG, "onDisConnected");
        }

        @Override
        public void onError(String errInfo) {
            Logger.debug(TAG, "onFailure=" + errInfo);
            // Socket errors are reported as code 3000001 after closing the connection.
            notifyFailure(3000001, errInfo);
        }

        @Override
        public void onConnected() {
            Logger.debug(TAG, "onConnected");
        }

        // Unknown msgType values are ignored. Any exception, including the JSONException from a
        // missing msgType, becomes failure 3000001.
        @Override
        public void onMessage(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String msgType = jsonObject.getString("msgType");
                if ("1".equals(msgType)) {
                    handleHandshakeResponse(s);
                } else if ("2".equals(msgType)) {
                    handleTaskStarted(s);
                } else if ("3".equals(msgType)) {
                    handleTtsResponse(s);
                }
            } catch (Exception e) {
                notifyFailure(3000001, e.toString());
            }
        }
    };

    /**
     * handle server handshake response
     */
    private void handleHandshakeResponse(String s) {
        ConnectResponseBody responseBody = gson.fromJson(s, ConnectResponseBody.class);
        if (responseBody != null) {
            // Only status 2000000 proceeds; any other status is passed to the listener as the
            // error code and text.
            if (responseBody.getStatusCode() == 2000000) {
                taskId = responseBody.getTaskId();

                TtsConnectBody connectBody = new TtsConnectBody();
                connectBody.setAppId(SpeechUtility.getUtility().getParameter("appid"));
                connectBody.setTaskId(taskId);
                connectBody.setRate(params.getValue("audio_sample_rate"));
                // Sample width is always sent as 16bits, while rate and format are passed as the
                // raw param strings.
                connectBody.setSample("16bits");
                connectBody.setFormat(params.getValue("audio_format"));
                // Each numeric setting uses the second argument of parseIntOrDefault as its
                // fallback: 1 for most, 50 for speed, volume and pitch, and 0 for tts_open_real.
                connectBody.setVoiceMode(StringUtils.parseIntOrDefault(params.getValue("tts_voice_name"), 1));
                connectBody.setSpeed(StringUtils.parseIntOrDefault(params.getValue("tts_voice_speed"), 50));
                connectBody.setVolume(StringUtils.parseIntOrDefault(params.getValue("tts_voice_volume"), 50));
                connectBody.setPitch(StringUtils.parseIntOrDefault(params.getValue("tts_voice_pitch"), 50));
                connectBody.setMood(StringUtils.parseIntOrDefault(params.getValue("tts_voice_mood"), 1));
                connectBody.setDialect(StringUtils.parseIntOrDefault(params.getValue("tts_dialect"), 1));
                connectBody.setLangType(StringUtils.parseIntOrDefault(params.getValue("tts_langType"), 1));
                connectBody.setScene(StringUtils.parseIntOrDefault(params.getValue("tts_scene"), 1));
                connectBody.setIsReal(StringUtils.parseIntOrDefault(params.getValue("tts_open_real"), 0));

                // The settings go out under the taskId just received, and the server's type 2
                // reply must echo it.
                String streamContent = gson.toJson(connectBody);
                Logger.debug("com.mivaro.aivoice.g.b", "handShake=" + streamContent);
                ((SpeechSocketClient)connection).sendMessage(streamContent);
            } else {
                fail(responseBody.getStatusCode(), responseBody.getStatusText());
            }
        } else {
            fail(3000001, "synthesize connect response fail");
        }
    }

    /**
     * handle task started
     */
    private void handleTaskStarted(String s) {
        ConnectResponseBody responseBody = gson.fromJson(s, ConnectResponseBody.class);
        if (responseBody != null) {
            // If this arrives before a type 1 reply, taskId is null and equals throws, which
            // onMessage turns into failure 3000001.
            if (responseBody.getStatusCode() == 2000000 && taskId.equals(responseBody.getTaskId())) {

                TtsRequestBody requestBody = new TtsRequestBody();
                // The text stored by start is sent only now, after the server confirms the task.
                requestBody.setText(text);
                requestBody.setTaskId(taskId);

                String streamContent = gson.toJson(requestBody);
                Logger.debug("com.mivaro.aivoice.g.b", "requesttts=" + streamContent);
                ((SpeechSocketClient)connection).sendMessage(streamContent);
            } else {
                fail(responseBody.getStatusCode(), responseBody.getStatusText());
            }
        } else {
            fail(3000001, "synthesize handshake fail");
        }
    }

    /**
     * handle server tts response
     */
    private void handleTtsResponse(String s) {
        TtsResponseBody responseBody = gson.fromJson(s, TtsResponseBody.class);
        if (responseBody != null) {
            if (responseBody.getStatusCode() == 2000000 && taskId.equals(responseBody.getTaskId())) {
                boolean isLast = false;
                // Only the value 1 marks the final chunk; any other value means more audio
                // follows.
                if (1 == responseBody.getIsLast()) {
                    isLast = true;
                }

                Logger.debug("com.mivaro.aivoice.g.b", "tts is last=" + responseBody.getIsLast());
                // Audio arrives as Base64 text without line wraps.
                byte[] data = Base64.decode(responseBody.getData(), Base64.NO_WRAP);

                // The socket is closed before the last chunk is delivered, so the listener sees
                // isLast after the connection is shut.
                if (isLast) {
                    close();
                }

                if (listener != null) {
                    listener.onAudioData(data, isLast);
                }
            } else {
                fail(responseBody.getStatusCode(), responseBody.getStatusText());
            }
        } else {
            fail(3000001, "synthesize tts response fail");
        }
    }

    /**
     * Assigned by start; every path that uses it checks for null first.
     */
    public TtsDataListener listener;

    /**
     * construction
     */
    public TtsSession(Context context, SpeechParams params) {
        // Only the socket client is built here; nothing connects until start.
        this.params = params;
        gson = new GsonBuilder().create();

        createWebSocket(context, connectionListener);
    }

    /**
     * create web socket for connection
     */
    private void createWebSocket(Context context, SocketContract.SocketCallback listener) {
        // The socket uses the OkHttpClient held by HttpClientManager.
        OkHttpClient httpclient = HttpClientManager.getInstance(context).client;
        String wsUrl = UrlConfig.ttsUrl;
        // The app id and key from SpeechUtility are appended as query parameters to
        // UrlConfig.ttsUrl.
        wsUrl = wsUrl + "appId=" + SpeechUtility.getUtility().getParameter("appid")
                + "&accessKey=" + SpeechUtility.getUtility().getParameter("appsercetkey");
        SpeechSocketClient.SocketOptions options = new SpeechSocketClient.SocketOptions(wsUrl);
        options.callback = listener;
        options.client = httpclient;
        this.connection = new SpeechSocketClient(options);
    }

    /**
     * start connection
     */
    public synchronized void start(String text, TtsDataListener listener) {
        // Text and listener are stored before connecting so the message handlers can use them;
        // synchronized with close.
        Logger.debug(TAG, "start");
        this.text = text;
        this.listener = listener;

        ((SpeechSocketClient) connection).connect();
    }

    /**
     * close connection
     */
    public synchronized void close() {
        // Reached on the last chunk, on failures, and from TtsAudioHandler on stop or end, so it
        // may run more than once per session.
        Logger.debug(TAG, "websocket close");
        ((SpeechSocketClient) connection).close();
    }

    /**
     * close connection and notify listener about error
     */
    private void fail(int errCode, String errInfo) {
        // Used for protocol rejections, passing on the server's status code and text, or a fixed
        // code 3000001 when the body could not be parsed.
        close();
        if (listener != null) {
            listener.notifyError(errCode, errInfo);
        }
    }

    /**
     * Same steps as fail, used for socket and message-parsing errors.
     */
    private void notifyFailure(int errorCode, String faiInfo) {
        close();
        if (listener != null) {
            listener.notifyError(errorCode, faiInfo);
        }
    }

    public final static String TAG = "b";
}
