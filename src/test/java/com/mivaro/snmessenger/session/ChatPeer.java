package com.mivaro.snmessenger.session;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import imserver.ImServer;

/**
 * The other side of a chat: another account bound to the IM node stand-in over its own socket,
 * sending chat messages and keeping the frames the node sends it.
 */
public class ChatPeer implements AutoCloseable {

    public final String uid;
    private final Socket socket;
    private final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();
    private int next;

    public ChatPeer(ImServer server, String uid) throws IOException, InterruptedException {
        this.uid = uid;
        socket = new Socket(server.host(), server.port());
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    frames.add(ImServer.readFrame(in));
                }
            } catch (IOException e) {
                // closed
            }
        }, "ChatPeer-" + uid);
        reader.setDaemon(true);
        reader.start();
        send(ImServer.TYPE_BIND, PacketProtos.Ptf_Bind.newBuilder().setHeader(header())
                .setUserId(uid).setTicket(server.issueToken(uid)).build());
        await(ImServer.TYPE_BIND_RSP);
    }

    PacketProtos.Ptf_Header header() {
        return PacketProtos.Ptf_Header.newBuilder().setId(uid + "-" + (++next)).build();
    }

    synchronized void send(int type, com.google.protobuf.GeneratedMessageV3 message) throws IOException {
        socket.getOutputStream().write(ImServer.frame(type, message));
        socket.getOutputStream().flush();
    }

    /** Sends a message (its sub type and body, as the engine sends them) into a session and waits for its receipt. */
    public void say(String sessionId, int subType, String body) throws IOException, InterruptedException {
        send(ImServer.TYPE_CHAT_MESSAGE, PacketProtos.Ptf_ChatMessage.newBuilder().setHeader(header())
                .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                        .setSessionId(sessionId).setBody(body).setSubType(subType)).build());
        await(ImServer.TYPE_RECEIPT_REPLY);
    }

    /** Tells a message of a session read, as a mention of the peer (as its chat does), and waits for the answer. */
    public void readMention(String sessionId, long seq) throws IOException, InterruptedException {
        send(ImServer.TYPE_RECEIPT, PacketProtos.Ptf_Receipt.newBuilder().setHeader(header()).setStatus(1).addAtMeSeqs(seq)
                .setSeqRegion(seq + "-" + seq).setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(sessionId)).build());
        await(ImServer.TYPE_RECEIPT_REPLY);
    }

    /** Sends a burn-after-reading message (the fields of a chat message, its own type) and waits for its receipt. */
    public void sayBurning(String sessionId, int subType, String body) throws IOException, InterruptedException {
        send(imserver.ChatApi.TYPE_BURN_MESSAGE, PacketProtos.Ptf_BurnMessage.newBuilder().setHeader(header())
                .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder()
                        .setSessionId(sessionId).setBody(body).setSubType(subType)).build());
        await(ImServer.TYPE_RECEIPT_REPLY);
    }

    /** Creates a group as the group screens do (a room id, the room, the invitation); gives its id. */
    public String createRoom(String subject, String... members) throws Exception {
        send(11008, PacketProtos.Ptf_RoomUniqueReq.newBuilder().setHeader(header()).build());
        String roomId = PacketProtos.Ptf_RoomUniqueRsp.parseFrom(await(11009)).getRoomId();
        send(11010, PacketProtos.Ptf_RoomCreateReq.newBuilder().setHeader(header()).setRoomId(roomId)
                .setSubject(subject).setRoomType(1).build());
        await(11011);
        send(11012, PacketProtos.Ptf_RoomInviteReq.newBuilder().setHeader(header()).setRoomId(roomId)
                .addAllUserId(java.util.Arrays.asList(members)).build());
        await(1801);
        return roomId;
    }

    /** Publishes a notice in a room, as the group's notice screen does. */
    public void publishNotice(String roomId, String title, String content) throws Exception {
        send(11021, PacketProtos.Ptf_RoomNoticeReq.newBuilder().setHeader(header()).setRoomId(roomId).setAction(0)
                .setTitle(title).setContent(content).build());
        await(11022);
    }

    /** Sets the peer's own nickname in a room, as the group's "My nickname in this group" screen does. */
    public void setNickname(String roomId, String nickname) throws Exception {
        send(11035, PacketProtos.Ptf_RoomSignReq.newBuilder().setHeader(header()).setRoomId(roomId)
                .setRoomSignature(nickname).build());
        await(11036);
    }

    /** Invites users into a room whose owner confirms invitations, with a word for the owner, as the member list does. */
    public void inviteToConfirm(String roomId, String info, String... users) throws Exception {
        send(11042, PacketProtos.Ptf_RoomInviteValidateReq.newBuilder().setHeader(header()).setRoomId(roomId)
                .setValidateInfo(info).addAllUserId(java.util.Arrays.asList(users)).build());
        await(11043);
    }

    /**
     * The next frame of a type the node sends (others are skipped), waiting as long as
     * ViewFinder.await while the app's main thread runs on.
     */
    public byte[] await(int type) throws InterruptedException {
        long end = System.currentTimeMillis() + com.mivaro.snmessenger.ViewFinder.TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Object[] f = frames.poll(20, TimeUnit.MILLISECONDS);
            if (f != null && (Integer) f[0] == type) {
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
