package tech.veldetor.meeting.meetingsdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tech.veldetor.meeting.somosdk.net.SomoNetApi;

/**
 * Stand-in for the meeting SDK's native engine (libmeetingsdk), which is not on this machine: the
 * Robolectric host runs MeetingSDK's native methods here. It does for the user's own actions what
 * the engine does, against the Somo service at the somo.server setting (its vmt paths create,
 * code, join and leave): it keeps the login that the SDK gives it, creates a meeting and reports it
 * (event 1, its code), looks a meeting up by its code, joins one and reports it with its members
 * (event 2), reports the user's microphone turned on or off (event 105) and tells the service of it
 * (vmt/mic), and leaves the meeting. While in a meeting it asks the service every POLL_MS for what it
 * holds for this engine (vmt/events: the other members' join, leave and microphone) and reports each
 * as its event (100, 101, 105), as the real engine reports what its service pushes.
 * There is no audio or video here: playing and capturing succeed and carry nothing.
 */
@Implements(value = MeetingSDK.class, isInAndroidSdk = false)
public class ShadowMeetingSDK {

    @RealObject
    private MeetingSDK realSdk;

    private long uid;
    private String cookie;
    private int dt;
    private String device;
    private volatile long mid;
    /** 0 out of a meeting, 3 in one (the statuses that the SDK's call logic reads). */
    private volatile int status;

    private static final long POLL_MS = 200;

    @Implementation
    protected void setAppInfo(int appid, int dt, int nation, int lang, String appUid, String device) {
        this.dt = dt;
        this.device = appUid;
    }

    @Implementation
    protected void setLoginInfo(long somoUid, String cookie, int tenant) {
        this.uid = somoUid;
        this.cookie = cookie;
    }

    /** The service's answer to a vmt request with the login, or a code of 100 where none came. */
    private JSONObject ask(String path, JSONObject request) {
        String server = System.getProperty(SomoNetApi.SERVER_PROPERTY);
        try {
            request.put("uid", uid).put("cookie", cookie).put("dt", dt);
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/api/v1/vmt/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(answer);
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            return new JSONObject(java.util.Collections.singletonMap("code", 100));
        }
    }

    @Implementation
    protected void createMeeting() throws JSONException {
        JSONObject answer = ask("create", new JSONObject());
        JSONObject detail = new JSONObject().put("rescode", answer.optInt("code"));
        JSONObject data = answer.optJSONObject("data");
        if (answer.optInt("code") == 0 && data != null) {
            mid = data.getLong("id");
            status = 3;
            detail.put("code", data.getString("code")).put("start", data.getLong("start"));
        }
        realSdk.onMeetingEvent(mid, 1, detail.toString());
        if (answer.optInt("code") == 0 && data != null) {
            listen();
        }
    }

    /** Reports, while the engine stays in this meeting, the events that the service holds for it. */
    private void listen() {
        long meeting = mid;
        Thread thread = new Thread(() -> {
            try {
                while (status == 3 && mid == meeting) {
                    JSONObject answer = ask("events", new JSONObject().put("mid", meeting));
                    if (answer.optInt("code") != 0) {
                        return;
                    }
                    JSONArray events = answer.getJSONObject("data").getJSONArray("events");
                    for (int i = 0; i < events.length() && status == 3 && mid == meeting; i++) {
                        JSONObject event = events.getJSONObject(i);
                        realSdk.onMeetingEvent(meeting, event.getInt("type"), event.getJSONObject("detail").toString());
                    }
                    Thread.sleep(POLL_MS);
                }
            } catch (JSONException | InterruptedException e) {
                // the engine stops listening
            }
        }, "somo-engine-" + meeting);
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected String getMeetingByCode(String code) throws JSONException {
        return ask("code", new JSONObject().put("code", code)).toString();
    }

    @Implementation
    protected void joinMeeting(long id, String cookie, boolean video, boolean audio, String passwd) throws JSONException {
        JSONObject answer = ask("join", new JSONObject().put("mid", id));
        JSONObject detail = answer.optJSONObject("data") == null ? new JSONObject() : answer.getJSONObject("data");
        detail.put("rescode", answer.optInt("code"));
        if (answer.optInt("code") == 0) {
            mid = id;
            status = 3;
        }
        realSdk.onMeetingEvent(id, 2, detail.toString());
        if (answer.optInt("code") == 0) {
            listen();
        }
    }

    @Implementation
    protected void leaveMeeting() throws JSONException {
        if (status == 3) {
            ask("leave", new JSONObject().put("mid", mid));
        }
        status = 0;
        mid = 0;
    }

    @Implementation
    protected int getMeetingStatus() {
        return status;
    }

    private boolean mic(boolean open) throws JSONException {
        if (status == 3) {
            ask("mic", new JSONObject().put("mid", mid).put("mic", open ? 0 : 1));
            realSdk.onMeetingEvent(mid, 105, new JSONObject().put("uid", "" + uid).put("device", device)
                    .put("mic", open ? 0 : 1).toString());
        }
        return true;
    }

    @Implementation
    protected boolean startAudioCapture(int appId) throws JSONException {
        return mic(true);
    }

    @Implementation
    protected boolean stopAudioCapture() throws JSONException {
        return mic(false);
    }

    @Implementation
    protected boolean startPlayAudio() {
        return true;
    }

    @Implementation
    protected boolean stopPlayAudio() {
        return true;
    }

    @Implementation
    protected boolean setSpeakerphoneEnable(boolean enable) {
        return true;
    }
}
