package com.mivaro.snmessenger.meetingcall;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/** Another user on a second device: bound on the stand-in's TCP side, sending and reading frames. */
final class MeetingPeer implements AutoCloseable {
    final String uid;
    private final Socket socket;
    private final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
    private int ids;

    MeetingPeer(ImServer server, String uid) throws IOException, InterruptedException {
        this.uid = uid;
        socket = new Socket(server.host(), server.port());
        send(ImServer.TYPE_BIND, PacketProtos.Ptf_Bind.newBuilder().setHeader(header()).setUserId(uid)
                .setTicket(server.issueToken(uid)).build());
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    frames.add(ImServer.readFrame(in));
                }
            } catch (IOException closed) {
                // the peer went away
            }
        });
        reader.setDaemon(true);
        reader.start();
        expect(ImServer.TYPE_BIND_RSP);
    }

    PacketProtos.Ptf_Header header() {
        return PacketProtos.Ptf_Header.newBuilder().setId(uid + "-" + (++ids)).build();
    }

    void send(int type, GeneratedMessageV3 message) throws IOException {
        socket.getOutputStream().write(ImServer.frame(type, message));
    }

    /** Creates an audio meeting as the meeting screens do, calling the users given; its info. */
    PacketProtos.Ptf_MeetingInfo createMeeting(String subject, String roomKey, String... userIds)
            throws IOException, InterruptedException {
        send(16001, PacketProtos.Ptf_MeetingCreateReq.newBuilder().setHeader(header()).setSubject(subject)
                .setType(0).setRoomKey(roomKey).setDeviceInfo("peer").addAllUserIds(java.util.Arrays.asList(userIds)).build());
        return PacketProtos.Ptf_MeetingCreateRsp.parseFrom(expect(16002)).getMeetingInfo();
    }

    /** Joins a meeting from this device. */
    void join(String meetingId) throws IOException {
        send(16005, PacketProtos.Ptf_MeetingJoinReq.newBuilder().setHeader(header()).setMeetingId(meetingId)
                .setDeviceInfo("peer").build());
    }

    /** This device's Somo login (user id and cookie) and meeting, once it joins one. */
    private org.json.JSONObject somo;
    private long somoMeeting;

    /** Asks the Somo service (the audio meeting SDK's, at somo.server) at the path; its answer's data. */
    private org.json.JSONObject somo(String path, org.json.JSONObject request) throws IOException, org.json.JSONException {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty(tech.veldetor.meeting.somosdk.net.SomoNetApi.SERVER_PROPERTY) + "/api/v1/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(request.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        org.json.JSONObject answer = new org.json.JSONObject(new String(connection.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8));
        if (answer.getInt("code") != 0) {
            throw new AssertionError(uid + "'s " + path + " was answered " + answer);
        }
        return answer.getJSONObject("data");
    }

    /** As this device's meeting SDK does, logs in to the Somo service and joins its meeting of the code. */
    void somoJoin(String code) throws IOException, org.json.JSONException {
        String appKey = com.mivaro.snmessenger.meetingcall.somo.SomoSDKController.PANDA_APPKEY;
        somo = somo("udb/login/partner", new org.json.JSONObject().put("appkey", appKey)
                .put("secret", com.mivaro.snmessenger.meetingcall.somo.SomoSDKController.PANDA_APPSECRET)
                .put("device", java.util.Base64.getEncoder().encodeToString((appKey + uid).getBytes(java.nio.charset.StandardCharsets.UTF_8)))
                .put("dt", "1"));
        somoMeeting = somo("vmt/code", login().put("code", code)).getLong("id");
        somo("vmt/join", login().put("mid", somoMeeting));
    }

    /** Turns this device's microphone in its Somo meeting on or off. */
    void somoMic(boolean open) throws IOException, org.json.JSONException {
        somo("vmt/mic", login().put("mid", somoMeeting).put("mic", open ? 0 : 1));
    }

    /** Leaves this device's Somo meeting. */
    void somoLeave() throws IOException, org.json.JSONException {
        somo("vmt/leave", login().put("mid", somoMeeting));
    }

    private org.json.JSONObject login() throws org.json.JSONException {
        return new org.json.JSONObject().put("uid", somo.getLong("uid")).put("cookie", somo.getString("cookie"));
    }

    /** Ends a meeting as its owner, and reads the node's word that it ended. */
    void dismiss(String meetingId) throws IOException, InterruptedException {
        send(16011, PacketProtos.Ptf_MeetingDismissReq.newBuilder().setHeader(header()).setMeetingId(meetingId).build());
        expect(2307);
    }

    /** The body of the next frame of the type (frames of other types before it are passed over). */
    byte[] expect(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + com.mivaro.snmessenger.ViewFinder.TIMEOUT_MS;
        for (Object[] f; (f = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if ((Integer) f[0] == type) {
                return (byte[]) f[1];
            }
        }
        throw new AssertionError(uid + " got no frame of type " + type);
    }

    /** The body of the next frame, which is of the type: no other frame came before it. */
    byte[] expectNext(int type) throws InterruptedException {
        Object[] f = frames.poll(com.mivaro.snmessenger.ViewFinder.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        if (f == null || (Integer) f[0] != type) {
            throw new AssertionError(uid + " got " + (f == null ? "no frame" : "a frame of type " + f[0]) + " before one of type " + type);
        }
        return (byte[]) f[1];
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
