// Stand-in for the IM node's duu service (urgent messages, TCP 18xxx): a duu that a user sends
// (18001) becomes a duu session holding the message and its receivers; the sender is answered with
// the new session (18007), which every receiver is sent too. It holds the sessions it created and
// answers a session's fetch (18005) and the sync of a user's sessions (18015) from them; a user
// with none is answered none.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DuuApi {

    private final ImServer server;
    /** The duu sessions by id, in the order they were created. */
    private final Map<String, PacketProtos.Ptf_DuuSession> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong ids = new AtomicLong();
    private static final Map<ImServer, DuuApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private DuuApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        DuuApi api = new DuuApi(server);
        APIS.put(server, api);
        server.handlePacket(18001, (peer, body) -> api.send(peer, PacketProtos.Ptf_DuuMessage.parseFrom(body)));
        server.handlePacket(18005, (peer, body) -> api.session(peer, PacketProtos.Ptf_DuuSessionReq.parseFrom(body)));
        server.handlePacket(18015, (peer, body) -> api.mine(peer, PacketProtos.Ptf_MyDuuSessionsMultiQuery.parseFrom(body)));
    }

    /** The duu sessions a server holds. */
    public static DuuApi of(ImServer server) {
        return APIS.get(server);
    }

    /** The sessions a user sent or received, oldest first. */
    public List<PacketProtos.Ptf_DuuSession> sessionsOf(String uid) {
        List<PacketProtos.Ptf_DuuSession> mine = new ArrayList<>();
        synchronized (sessions) {
            for (PacketProtos.Ptf_DuuSession s : sessions.values()) {
                if (involves(s, uid)) {
                    mine.add(s);
                }
            }
        }
        return mine;
    }

    private static boolean involves(PacketProtos.Ptf_DuuSession s, String uid) {
        if (uid.equals(s.getMessage().getDuuHeader().getCreator())) {
            return true;
        }
        for (PacketProtos.Ptf_DuuMember m : s.getMembersList()) {
            if (uid.equals(m.getUserId())) {
                return true;
            }
        }
        return false;
    }

    private void error(ImServer.Peer peer, PacketProtos.Ptf_Header header, int code, String message) {
        peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header).setCode(code)
                .setMessage(message).build());
    }

    void send(ImServer.Peer peer, PacketProtos.Ptf_DuuMessage message) {
        ImServer.Account me = server.account(peer.uid());
        if (me == null || message.getUserIdsCount() == 0) {
            error(peer, message.getHeader(), ImServer.ERR_NOT_MEMBER, me == null ? "not bound" : "no receivers");
            return;
        }
        long now = System.currentTimeMillis();
        String sessionId = "duu" + ids.incrementAndGet() + "_" + me.uid;
        PacketProtos.Ptf_DuuSession.Builder session = PacketProtos.Ptf_DuuSession.newBuilder().setSessionId(sessionId)
                .setUpdateTime(now).setMessage(message.toBuilder().clearHeader().setDuuHeader(PacketProtos.Ptf_DuuMessageHeader
                        .newBuilder().setSessionId(sessionId).setCreator(me.uid).setCreatorNickname(me.name).setCreateTime(now)));
        for (String uid : message.getUserIdsList()) {
            session.addMembers(PacketProtos.Ptf_DuuMember.newBuilder().setUserId(uid).setCreateTime(now)
                    .setMethod(message.getMethod()).setNickName(server.nameOf(uid)));
        }
        PacketProtos.Ptf_DuuSession created = session.build();
        sessions.put(sessionId, created);
        peer.send(18007, PacketProtos.Ptf_NewDuuSessionNotify.newBuilder().setHeader(message.getHeader())
                .setSession(created).build());
        PacketProtos.Ptf_NewDuuSessionNotify notify = PacketProtos.Ptf_NewDuuSessionNotify.newBuilder()
                .setHeader(PacketProtos.Ptf_Header.newBuilder().setId(sessionId)).setSession(created).build();
        for (String uid : message.getUserIdsList()) {
            if (!uid.equals(me.uid)) {
                server.sendTo(uid, 18007, notify);
            }
        }
    }

    void session(ImServer.Peer peer, PacketProtos.Ptf_DuuSessionReq req) {
        PacketProtos.Ptf_DuuSession s = sessions.get(req.getSessionId());
        if (s == null || peer.uid() == null || !involves(s, peer.uid())) {
            error(peer, req.getHeader(), 404, "no duu session " + req.getSessionId());
            return;
        }
        peer.send(18006, PacketProtos.Ptf_DuuSessionRsp.newBuilder().setHeader(req.getHeader()).setSession(s).build());
    }

    /** The user's sessions changed after the query's timestamp, in one page. */
    void mine(ImServer.Peer peer, PacketProtos.Ptf_MyDuuSessionsMultiQuery query) {
        PacketProtos.Ptf_MyDuuSessionsMultiResult.Builder result = PacketProtos.Ptf_MyDuuSessionsMultiResult.newBuilder()
                .setHeader(query.getHeader()).setPageNo(1).setTotalPages(1);
        long newest = query.getTimestamp();
        if (peer.uid() != null) {
            for (PacketProtos.Ptf_DuuSession s : sessionsOf(peer.uid())) {
                if (s.getUpdateTime() > query.getTimestamp()) {
                    result.addDuuSessions(s);
                    newest = Math.max(newest, s.getUpdateTime());
                }
            }
        }
        peer.send(18016, result.setTotalSize(result.getDuuSessionsCount()).setTimestamp(newest).build());
    }
}
