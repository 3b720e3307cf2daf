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
