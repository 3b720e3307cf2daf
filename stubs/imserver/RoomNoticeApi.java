// Stand-in for the IM node's group notices (TCP 11021-11026): the owner of a group (RoomApi's)
// publishes, edits or removes its notices (11021, answered with the notice as held, 11022); the
// group's members read them a page at a time, newest first, with their count (11025/11026) or by
// id (11023/11024); each notice published or changed is told to the group as a notice message
// from its author (to its author's devices too). It holds the notices published; a group with none is answered none.
// It keeps who has read each notice (its author, and each member whose app reports it read: 9003,
// passed on to that member's devices); a notice changed is unread again. Each member is told of a
// notice published, changed or removed as the notice notify (12008) with the group's newest notice
// and their read state, and ImServer's session list gives each group's newest notice and its read state.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class RoomNoticeApi {

    /** What 11021 asks: publish a new notice, change one, remove one. */
    static final int ADD = 0;
    static final int UPDATE = 1;
    static final int REMOVE = 2;

    /** Sub type of the notice message. */
    public static final int SUB_TYPE_ROOM_NOTICE = 73;
    public static final int TYPE_NOTICE_RECEIPT = 9003;
    public static final int TYPE_NOTICE_NOTIFY = 12008;

    private static final Map<ImServer, RoomNoticeApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    /** Every group's notices, oldest first. */
    private final List<PacketProtos.Ptf_RoomNotice> notices = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();
    /** Who has read each notice: notice id -> uids. */
    private final Map<String, Set<String>> readers = new ConcurrentHashMap<>();

    private RoomNoticeApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        RoomNoticeApi api = new RoomNoticeApi(server);
        APIS.put(server, api);
        server.handlePacket(11021, (peer, body) -> api.change(peer, PacketProtos.Ptf_RoomNoticeReq.parseFrom(body)));
        server.handlePacket(11023, (peer, body) -> api.byId(peer, PacketProtos.Ptf_RoomNoticeIdReq.parseFrom(body)));
        server.handlePacket(11025, (peer, body) -> api.page(peer, PacketProtos.Ptf_RoomNoticePageReq.parseFrom(body)));
        server.handlePacket(TYPE_NOTICE_RECEIPT, (peer, body) -> api.read(peer, PacketProtos.Ptf_NoticeReceipt.parseFrom(body)));
    }

    /** The notices of a server (after its startHttp). */
    public static RoomNoticeApi of(ImServer server) {
        return APIS.get(server);
    }

    /** A notice as a user is given it: read or not by them. */
    private PacketProtos.Ptf_RoomNotice as(String uid, PacketProtos.Ptf_RoomNotice n) {
        return n.toBuilder().setReadStatus(readers.getOrDefault(n.getNoticeId(), Set.of()).contains(uid)).build();
    }

    /** A group's newest notice as a user is given it, or null when it has none. */
    public PacketProtos.Ptf_RoomNotice newest(String uid, String roomId) {
        List<PacketProtos.Ptf_RoomNotice> found = of(roomId);
        return found.isEmpty() ? null : as(uid, found.get(0));
    }

    /** A member's app reports a notice read: kept, and the member's devices are told. */
    void read(ImServer.Peer peer, PacketProtos.Ptf_NoticeReceipt receipt) {
        String roomId = receipt.getMsgHeader().getSessionId();
        if (member(peer, roomId) && find(roomId, receipt.getNoticeId()) != null) {
            readers.computeIfAbsent(receipt.getNoticeId(), k -> ConcurrentHashMap.newKeySet()).add(peer.uid());
            server.sendTo(peer.uid(), TYPE_NOTICE_RECEIPT, receipt);
        }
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
            rsp.setNotice(published(peer.uid(), notice));
        } else if (held == null) {
            error(peer, req.getHeader(), "no notice " + req.getNoticeId());
            return;
        } else if (req.getAction() == UPDATE) {
            PacketProtos.Ptf_RoomNotice notice = held.toBuilder().setTitle(req.getTitle()).setContent(req.getContent())
                    .setDate(System.currentTimeMillis()).setModifier(peer.uid()).build();
            notices.set(notices.indexOf(held), notice);
            rsp.setNotice(published(peer.uid(), notice));
        } else {
            notices.remove(held);
            readers.remove(held.getNoticeId());
        }
        peer.send(11022, rsp.build());
        if (rsp.hasNotice()) {
            tell(peer.uid(), rsp.getNotice());
        }
        notify(req.getAction(), req.getRoomId());
    }

    /** A notice published or changed is read by its author alone; as its author is given it. */
    private PacketProtos.Ptf_RoomNotice published(String uid, PacketProtos.Ptf_RoomNotice notice) {
        Set<String> read = ConcurrentHashMap.newKeySet();
        read.add(uid);
        readers.put(notice.getNoticeId(), read);
        return as(uid, notice);
    }

    /** Each member is told of the group's newest notice (none: the one removed was the last), as they read it. */
    private void notify(int action, String roomId) {
        for (String member : server.members(roomId)) {
            PacketProtos.Ptf_RoomNotice newest = newest(member, roomId);
            PacketProtos.Ptf_RoomNoticeNotify.Builder notify = PacketProtos.Ptf_RoomNoticeNotify.newBuilder()
                    .setAction(action).setRoomId(roomId);
            if (newest != null) {
                notify.setNotice(newest);
            }
            server.sendTo(member, TYPE_NOTICE_NOTIFY, notify.build());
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
                rsp.addNotices(as(peer.uid(), n));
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
            rsp.addNotices(as(peer.uid(), found.get(i)));
        }
        peer.send(11026, rsp.build());
    }
}
