// Stand-in for the IM node's group notices (TCP 11021-11026): the owner of a group (RoomApi's)
// publishes, edits or removes its notices (11021, answered with the notice as held, 11022); the
// group's members read them a page at a time, newest first, with their count (11025/11026) or by
// id (11023/11024); each notice published or changed is told to the group as a notice message
// from its author (to its author's devices too). It holds the notices published; a group with none is answered none.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomNoticeApi {

    /** What 11021 asks: publish a new notice, change one, remove one. */
    static final int ADD = 0;
    static final int UPDATE = 1;
    static final int REMOVE = 2;

    /** Sub type of the notice message. */
    public static final int SUB_TYPE_ROOM_NOTICE = 73;

    private final ImServer server;
    /** Every group's notices, oldest first. */
    private final List<PacketProtos.Ptf_RoomNotice> notices = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    private RoomNoticeApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        RoomNoticeApi api = new RoomNoticeApi(server);
        server.handlePacket(11021, (peer, body) -> api.change(peer, PacketProtos.Ptf_RoomNoticeReq.parseFrom(body)));
        server.handlePacket(11023, (peer, body) -> api.byId(peer, PacketProtos.Ptf_RoomNoticeIdReq.parseFrom(body)));
        server.handlePacket(11025, (peer, body) -> api.page(peer, PacketProtos.Ptf_RoomNoticePageReq.parseFrom(body)));
    }

    /** A group's notices, newest first. */
    private List<PacketProtos.Ptf_RoomNotice> of(String roomId) {
        List<PacketProtos.Ptf_RoomNotice> found = new ArrayList<>();
        for (PacketProtos.Ptf_RoomNotice n : notices) {
            if (n.getRoomId().equals(roomId)) {
                found.add(0, n);
            }
        }
        return found;
    }

    private PacketProtos.Ptf_RoomNotice find(String roomId, String noticeId) {
        for (PacketProtos.Ptf_RoomNotice n : notices) {
            if (n.getRoomId().equals(roomId) && n.getNoticeId().equals(noticeId)) {
                return n;
            }
        }
        return null;
    }

    private static void error(ImServer.Peer peer, PacketProtos.Ptf_Header header, String message) {
        peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header)
                .setCode(ImServer.ERR_NOT_MEMBER).setMessage(message).build());
    }

    private boolean member(ImServer.Peer peer, String roomId) {
        return peer.uid() != null && server.members(roomId).contains(peer.uid());
    }

    void change(ImServer.Peer peer, PacketProtos.Ptf_RoomNoticeReq req) throws IOException {
        RoomApi.Room room = RoomApi.of(server) == null ? null : RoomApi.of(server).room(req.getRoomId());
        if (room == null || !room.owner.equals(peer.uid())) {
            error(peer, req.getHeader(), "not the owner of " + req.getRoomId());
            return;
        }
        PacketProtos.Ptf_RoomNotice held = find(req.getRoomId(), req.getNoticeId());
        PacketProtos.Ptf_RoomNoticeRsp.Builder rsp = PacketProtos.Ptf_RoomNoticeRsp.newBuilder().setHeader(req.getHeader());
        if (req.getAction() == ADD) {
            PacketProtos.Ptf_RoomNotice notice = PacketProtos.Ptf_RoomNotice.newBuilder()
                    .setNoticeId(String.valueOf(ids.incrementAndGet())).setRoomId(req.getRoomId()).setTitle(req.getTitle())
                    .setContent(req.getContent()).setDate(System.currentTimeMillis()).setUserId(peer.uid())
                    .setModifier(peer.uid()).build();
            notices.add(notice);
            rsp.setNotice(notice);
        } else if (held == null) {
            error(peer, req.getHeader(), "no notice " + req.getNoticeId());
            return;
        } else if (req.getAction() == UPDATE) {
            PacketProtos.Ptf_RoomNotice notice = held.toBuilder().setTitle(req.getTitle()).setContent(req.getContent())
                    .setDate(System.currentTimeMillis()).setModifier(peer.uid()).build();
            notices.set(notices.indexOf(held), notice);
            rsp.setNotice(notice);
        } else {
            notices.remove(held);
        }
        peer.send(11022, rsp.build());
        if (rsp.hasNotice()) {
            tell(peer.uid(), rsp.getNotice());
        }
    }

    /** The group is told of a notice published or changed, as a notice message from its author. */
    private void tell(String uid, PacketProtos.Ptf_RoomNotice notice) throws IOException {
        String body;
        try {
            body = new JSONObject().put("t", notice.getTitle()).put("c", notice.getContent())
                    .put("n", notice.getNoticeId()).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        PacketProtos.Ptf_ChatMessage stored = server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                .newBuilder().setSessionId(notice.getRoomId()).setCreator(uid)
                .setCreatorNickname(server.nameOf(uid))
                .setSubType(SUB_TYPE_ROOM_NOTICE).setBody(body)).build());
        // the author published it by a request, not as a message: their own devices are told too
        server.sendTo(uid, ImServer.TYPE_CHAT_MESSAGE, stored);
    }

    void byId(ImServer.Peer peer, PacketProtos.Ptf_RoomNoticeIdReq req) {
        if (!member(peer, req.getRoomId())) {
            error(peer, req.getHeader(), "not a member of " + req.getRoomId());
            return;
        }
        PacketProtos.Ptf_RoomNoticeIdRsp.Builder rsp = PacketProtos.Ptf_RoomNoticeIdRsp.newBuilder().setHeader(req.getHeader());
        for (String id : req.getNoticeIdsList()) {
            PacketProtos.Ptf_RoomNotice n = find(req.getRoomId(), id);
            if (n != null) {
                rsp.addNotices(n);
            }
        }
        peer.send(11024, rsp.build());
    }

    void page(ImServer.Peer peer, PacketProtos.Ptf_RoomNoticePageReq req) {
        if (!member(peer, req.getRoomId())) {
            error(peer, req.getHeader(), "not a member of " + req.getRoomId());
            return;
        }
        List<PacketProtos.Ptf_RoomNotice> found = of(req.getRoomId());
        PacketProtos.Ptf_RoomNoticePageRsp.Builder rsp = PacketProtos.Ptf_RoomNoticePageRsp.newBuilder().setHeader(req.getHeader())
                .setNoticeCount(found.size());
        for (int i = Math.max(0, req.getIndex()); i < Math.min(found.size(), Math.max(0, req.getIndex()) + req.getPageSize()); i++) {
            rsp.addNotices(found.get(i));
        }
        peer.send(11026, rsp.build());
    }
}
