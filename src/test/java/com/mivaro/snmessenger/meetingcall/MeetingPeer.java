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

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
