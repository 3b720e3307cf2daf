// Stand-in for the IM node's group notices, over the engine's TCP protocol: the notices that members
// of a room (RoomApi's) publish, change and delete, each published or changed one told to the room as
// a notice message from its author; a member finds them by id.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomNoticeApi {

    /** The actions of a notice request. */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_UPDATE = 1;
    public static final int ACTION_DELETE = 2;

    /** Sub type of the notice message. */
    public static final int SUB_TYPE_ROOM_NOTICE = 73;

    private final ImServer server;
    /** The notices by id, in the order they were published. */
    private final Map<String, PacketProtos.Ptf_RoomNotice> notices = new ConcurrentHashMap<>();
    private final List<String> order = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong();

    private RoomNoticeApi(ImServer server) {
        this.server = server;
    }

    /** Serves the notice packets on the server's TCP side. */
    public static void register(ImServer server) {
        RoomNoticeApi api = new RoomNoticeApi(server);
        server.handlePacket(11021, (peer, body) -> api.change(peer, PacketProtos.Ptf_RoomNoticeReq.parseFrom(body)));
        server.handlePacket(11023, (peer, body) -> api.byIds(peer, PacketProtos.Ptf_RoomNoticeIdReq.parseFrom(body)));
    }

    private boolean member(ImServer.Peer peer, String roomId, PacketProtos.Ptf_Header header) {
        RoomApi rooms = RoomApi.of(server);
        if (peer.uid() != null && rooms != null && rooms.room(roomId) != null && rooms.members(roomId).contains(peer.uid())) {
            return true;
        }
        peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header)
                .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not a member of " + roomId).build());
        return false;
    }

    /** A member publishes (the room is told), changes (told too) or deletes a notice of the room. */
    void change(ImServer.Peer peer, PacketProtos.Ptf_RoomNoticeReq req) throws IOException {
        if (!member(peer, req.getRoomId(), req.getHeader())) {
            return;
        }
        String uid = peer.uid();
        PacketProtos.Ptf_RoomNotice notice;
        synchronized (order) {
            PacketProtos.Ptf_RoomNotice held = notices.get(req.getNoticeId());
            if (req.getAction() != ACTION_ADD && (held == null || !held.getRoomId().equals(req.getRoomId()))) {
                peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                        .setCode(404).setMessage("no notice " + req.getNoticeId()).build());
                return;
            }
            if (req.getAction() == ACTION_DELETE) {
                notices.remove(held.getNoticeId());
                order.remove(held.getNoticeId());
                notice = held;
            } else if (req.getAction() == ACTION_UPDATE) {
                notice = held.toBuilder().setTitle(req.getTitle()).setContent(req.getContent()).setModifier(uid)
                        .setDate(System.currentTimeMillis()).build();
                notices.put(notice.getNoticeId(), notice);
            } else {
                notice = PacketProtos.Ptf_RoomNotice.newBuilder().setNoticeId("notice" + ids.incrementAndGet())
                        .setRoomId(req.getRoomId()).setTitle(req.getTitle()).setContent(req.getContent())
                        .setUserId(uid).setDate(System.currentTimeMillis()).build();
                notices.put(notice.getNoticeId(), notice);
                order.add(notice.getNoticeId());
            }
        }
        peer.send(11022, PacketProtos.Ptf_RoomNoticeRsp.newBuilder().setHeader(req.getHeader()).setNotice(notice).build());
        if (req.getAction() != ACTION_DELETE) {
            String body;
            try {
                body = new JSONObject().put("t", notice.getTitle()).put("c", notice.getContent())
                        .put("n", notice.getNoticeId()).toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
            ImServer.Account author = server.account(uid);
            server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                    .newBuilder().setSessionId(notice.getRoomId()).setCreator(uid)
                    .setCreatorNickname(author == null ? uid : author.name)
                    .setSubType(SUB_TYPE_ROOM_NOTICE).setBody(body)).build());
        }
    }

    /** The notices of the room among the ids asked for. */
    void byIds(ImServer.Peer peer, PacketProtos.Ptf_RoomNoticeIdReq req) {
        if (!member(peer, req.getRoomId(), req.getHeader())) {
            return;
        }
        PacketProtos.Ptf_RoomNoticeIdRsp.Builder rsp = PacketProtos.Ptf_RoomNoticeIdRsp.newBuilder().setHeader(req.getHeader());
        for (String id : req.getNoticeIdsList()) {
            PacketProtos.Ptf_RoomNotice notice = notices.get(id);
            if (notice != null && notice.getRoomId().equals(req.getRoomId())) {
                rsp.addNotices(notice);
            }
        }
        peer.send(11024, rsp.build());
    }
}
