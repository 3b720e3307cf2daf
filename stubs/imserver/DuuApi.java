// Stand-in for the IM node's duu service (urgent messages, TCP 18xxx): a duu that a user sends
// (18001) becomes a duu session holding the message and its receivers; the sender is answered with
// the new session (18007), which every receiver is sent too, and the duu is posted as its chat
// message (sub type 68, message type 90: its session id and text) in each receiver's one-to-one chat with the sender
// (to the receiver's and the sender's devices).
// A receiver's confirm receipt (18003, status 2) is answered and told to the session's members as a
// confirm notify (18008); a read or category receipt (status 1/3) is kept for its user and answered
// back. A reply (18002) is numbered in its session, acknowledged to its writer (18003 with its seq)
// and sent to the other members; its writer may delete it (18023): it leaves the held replies, its seq
// joins the session's deleted seqs, and the writer and the other members are told (18024). Receivers
// added by the sender (18013) are held on the session and told it as a new duu, as its first receivers
// were; the sender is answered with the session (18007), which its earlier receivers are sent too.
// Others' adds and deletes are refused. It holds the sessions it created and answers a session's fetch
// (18005), its replies a page at a time (18011) and the sync of a user's sessions (18015) from them; a
// user with none is answered none. The way a duu is to remind (method: in app, phone, SMS) is kept
// with it and its receivers and passed on; no call or SMS is made.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DuuApi {

    private final ImServer server;
    /** The duu sessions by id, in the order they were created. */
    private final Map<String, PacketProtos.Ptf_DuuSession> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each session's replies in seq order, and each user's read seq and category of it (on the sessions' lock). */
    private final Map<String, List<PacketProtos.Ptf_DuuReply>> replies = new HashMap<>();
    private final Map<String, Map<String, Long>> readSeqs = new HashMap<>();
    private final Map<String, Map<String, Integer>> categories = new HashMap<>();
    /** The sub type of a duu's chat message (the engine's SUB_TYPE_DUU: message type 90, which ComingDuuViewProvider shows, OutDuuViewProvider the sender's). */
    static final int SUB_TYPE_DUU = 68;
    private final AtomicLong ids = new AtomicLong();
    private static final Map<ImServer, DuuApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private DuuApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        DuuApi api = new DuuApi(server);
        APIS.put(server, api);
        server.handlePacket(18001, (peer, body) -> api.send(peer, PacketProtos.Ptf_DuuMessage.parseFrom(body)));
        server.handlePacket(18002, (peer, body) -> api.reply(peer, PacketProtos.Ptf_DuuReply.parseFrom(body)));
        server.handlePacket(18003, (peer, body) -> api.receipt(peer, PacketProtos.Ptf_DuuReceipt.parseFrom(body)));
        server.handlePacket(18011, (peer, body) -> api.replies(peer, PacketProtos.Ptf_DuuSessionReplyReq.parseFrom(body)));
        server.handlePacket(18005, (peer, body) -> api.session(peer, PacketProtos.Ptf_DuuSessionReq.parseFrom(body)));
        server.handlePacket(18015, (peer, body) -> api.mine(peer, PacketProtos.Ptf_MyDuuSessionsMultiQuery.parseFrom(body)));
        server.handlePacket(18013, (peer, body) -> api.addMembers(peer, PacketProtos.Ptf_DuuAddMemberReq.parseFrom(body)));
        server.handlePacket(18023, (peer, body) -> api.deleteReply(peer, PacketProtos.Ptf_DuuSessionReplyDeleteReq.parseFrom(body)));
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

    /** The session as a user sees it: its own confirm, read seq and category (the creator has nothing to confirm). */
    private PacketProtos.Ptf_DuuSession view(PacketProtos.Ptf_DuuSession s, String uid) {
        synchronized (sessions) {
            boolean confirm = uid.equals(s.getMessage().getDuuHeader().getCreator());
            for (PacketProtos.Ptf_DuuMember m : s.getMembersList()) {
                confirm |= uid.equals(m.getUserId()) && m.getConfirm();
            }
            return s.toBuilder().setConfirm(confirm)
                    .setReadSeq(readSeqs.getOrDefault(s.getSessionId(), Map.of()).getOrDefault(uid, 0L))
                    .setCategory(categories.getOrDefault(s.getSessionId(), Map.of()).getOrDefault(uid, 0)).build();
        }
    }

    /** A session the peer sent or received, else null (and the peer told so). */
    private PacketProtos.Ptf_DuuSession involving(ImServer.Peer peer, PacketProtos.Ptf_Header header, String sessionId) {
        PacketProtos.Ptf_DuuSession s = sessions.get(sessionId);
        if (s == null || peer.uid() == null || !involves(s, peer.uid())) {
            error(peer, header, 404, "no duu session " + sessionId);
            return null;
        }
        return s;
    }

    /** Tells a session's creator and receivers (but one) a packet. */
    private void notifyMembers(PacketProtos.Ptf_DuuSession s, String except, int type, com.google.protobuf.GeneratedMessageV3 message) {
        List<String> uids = new ArrayList<>();
        uids.add(s.getMessage().getDuuHeader().getCreator());
        for (PacketProtos.Ptf_DuuMember m : s.getMembersList()) {
            uids.add(m.getUserId());
        }
        for (String uid : uids) {
            if (!uid.equals(except)) {
                server.sendTo(uid, type, message);
            }
        }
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
                .setSession(view(created, me.uid)).build());
        tell(me, created, message.getUserIdsList());
    }

    /**
     * Tells every receiver of a sender's duu it (18007), and posts it in the chat of each new receiver
     * given with the sender, whose own devices get that message too.
     */
    private void tell(ImServer.Account me, PacketProtos.Ptf_DuuSession s, List<String> receivers) {
        for (PacketProtos.Ptf_DuuMember m : s.getMembersList()) {
            String uid = m.getUserId();
            if (uid.equals(me.uid)) {
                continue;
            }
            server.sendTo(uid, 18007, PacketProtos.Ptf_NewDuuSessionNotify.newBuilder()
                    .setHeader(PacketProtos.Ptf_Header.newBuilder().setId(s.getSessionId())).setSession(view(s, uid)).build());
            if (receivers.contains(uid)) {
                String chat = me.uid.compareTo(uid) < 0 ? me.uid + "_" + uid : uid + "_" + me.uid;
                server.sendTo(me.uid, ImServer.TYPE_CHAT_MESSAGE, server.post(PacketProtos.Ptf_ChatMessage.newBuilder()
                        .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(chat).setCreator(me.uid)
                        .setCreatorNickname(me.name).setSubType(SUB_TYPE_DUU)
                        .setBody(new org.json.JSONObject(Map.of("did", s.getSessionId(), "t", s.getMessage().getBody())).toString())).build()));
            }
        }
    }

    /** Receivers added by the duu's sender (those it has not yet), answered with the session as the sender sees it. */
    void addMembers(ImServer.Peer peer, PacketProtos.Ptf_DuuAddMemberReq req) {
        ImServer.Account me = server.account(peer.uid());
        long now = System.currentTimeMillis();
        List<String> added = new ArrayList<>();
        PacketProtos.Ptf_DuuSession s;
        synchronized (sessions) {
            s = involving(peer, req.getHeader(), req.getSessionId());
            if (s == null || me == null || !me.uid.equals(s.getMessage().getDuuHeader().getCreator())) {
                if (s != null) {
                    error(peer, req.getHeader(), ImServer.ERR_NOT_MEMBER, "only the duu's sender adds receivers");
                }
                return;
            }
            PacketProtos.Ptf_DuuSession.Builder b = s.toBuilder();
            for (String uid : req.getUserIdsList()) {
                if (!involves(b.build(), uid)) {
                    added.add(uid);
                    b.addMembers(PacketProtos.Ptf_DuuMember.newBuilder().setUserId(uid).setCreateTime(now)
                            .setMethod(s.getMessage().getMethod()).setNickName(server.nameOf(uid))).setUpdateTime(now);
                }
            }
            s = b.build();
            sessions.put(s.getSessionId(), s);
        }
        peer.send(18007, PacketProtos.Ptf_NewDuuSessionNotify.newBuilder().setHeader(req.getHeader()).setSession(view(s, me.uid)).build());
        tell(me, s, added);
    }

    /** A reply deleted by its writer: taken from the held replies and its seq added to the session's deleted seqs. */
    void deleteReply(ImServer.Peer peer, PacketProtos.Ptf_DuuSessionReplyDeleteReq req) {
        String sessionId = req.getSessionId();
        PacketProtos.Ptf_DuuSession s;
        synchronized (sessions) {
            s = involving(peer, req.getHeader(), sessionId);
            if (s == null) {
                return;
            }
            List<PacketProtos.Ptf_DuuReply> list = replies.getOrDefault(sessionId, new ArrayList<>());
            PacketProtos.Ptf_DuuReply reply = null;
            for (PacketProtos.Ptf_DuuReply r : list) {
                reply = r.getSeq() == req.getDeleteSeq() ? r : reply;
            }
            if (reply == null || !peer.uid().equals(reply.getDuuHeader().getCreator())) {
                error(peer, req.getHeader(), reply == null ? 404 : ImServer.ERR_NOT_MEMBER,
                        reply == null ? "no reply " + req.getDeleteSeq() : "only its writer deletes a reply");
                return;
            }
            list.remove(reply);
            String deleted = s.getDelSeqRegion().isEmpty() ? "" : s.getDelSeqRegion() + ",";
            s = s.toBuilder().setDelSeqRegion(deleted + reply.getSeq()).setUpdateTime(System.currentTimeMillis()).build();
            sessions.put(sessionId, s);
        }
        PacketProtos.Ptf_DuuSessionReplyDeleteNotify.Builder notify = PacketProtos.Ptf_DuuSessionReplyDeleteNotify.newBuilder()
                .setSessionId(sessionId).setDeleteSeq(req.getDeleteSeq());
        peer.send(18024, notify.setHeader(req.getHeader()).build());
        notifyMembers(s, peer.uid(), 18024, notify.setHeader(PacketProtos.Ptf_Header.newBuilder()
                .setId(sessionId + "_" + req.getDeleteSeq())).build());
    }

    void receipt(ImServer.Peer peer, PacketProtos.Ptf_DuuReceipt receipt) {
        String uid = peer.uid();
        String sessionId = receipt.getDuuHeader().getSessionId();
        long now = System.currentTimeMillis();
        PacketProtos.Ptf_DuuSession s;
        synchronized (sessions) {
            s = involving(peer, receipt.getHeader(), sessionId);
            if (s == null) {
                return;
            }
            if (receipt.getStatus() == 2) {
                PacketProtos.Ptf_DuuSession.Builder b = s.toBuilder();
                for (int i = 0; i < b.getMembersCount(); i++) {
                    PacketProtos.Ptf_DuuMember m = b.getMembers(i);
                    if (uid.equals(m.getUserId()) && !m.getConfirm()) {
                        b.setMembers(i, m.toBuilder().setConfirm(true).setConfirmTime(now)).setUpdateTime(now);
                    } else if (uid.equals(m.getUserId())) {
                        now = m.getConfirmTime();
                    }
                }
                s = b.build();
                sessions.put(sessionId, s);
            } else if (receipt.getStatus() == 1) {
                readSeqs.computeIfAbsent(sessionId, k -> new HashMap<>()).merge(uid, Math.min(receipt.getSeq(), s.getMaxSeq()), Math::max);
            } else if (receipt.getStatus() == 3) {
                categories.computeIfAbsent(sessionId, k -> new HashMap<>()).put(uid, receipt.getCategory());
            }
        }
        if (receipt.getStatus() == 2) {
            PacketProtos.Ptf_DuuConfirmNotify.Builder notify = PacketProtos.Ptf_DuuConfirmNotify.newBuilder()
                    .setSessionId(sessionId).setUserId(uid).setConfirmTime(now);
            peer.send(18008, notify.setHeader(receipt.getHeader()).build());
            notifyMembers(s, uid, 18008, notify.setHeader(PacketProtos.Ptf_Header.newBuilder().setId(sessionId + "_" + uid)).build());
            return;
        }
        peer.send(18003, receipt.toBuilder().setDuuHeader(s.getMessage().getDuuHeader()).build());
    }

    void reply(ImServer.Peer peer, PacketProtos.Ptf_DuuReply reply) {
        ImServer.Account me = server.account(peer.uid());
        String sessionId = reply.getDuuHeader().getSessionId();
        long now = System.currentTimeMillis();
        PacketProtos.Ptf_DuuReply held;
        PacketProtos.Ptf_DuuSession s;
        synchronized (sessions) {
            s = involving(peer, reply.getHeader(), sessionId);
            if (s == null || me == null) {
                return;
            }
            List<PacketProtos.Ptf_DuuReply> list = replies.computeIfAbsent(sessionId, k -> new ArrayList<>());
            held = reply.toBuilder().setSeq(s.getMaxSeq() + 1).setDuuHeader(PacketProtos.Ptf_DuuMessageHeader.newBuilder()
                    .setSessionId(sessionId).setCreator(me.uid).setCreatorNickname(me.name).setCreateTime(now)).build();
            list.add(held);
            readSeqs.computeIfAbsent(sessionId, k -> new HashMap<>()).put(me.uid, held.getSeq());
            PacketProtos.Ptf_DuuSession.Builder b = s.toBuilder().setMaxSeq(held.getSeq()).setUpdateTime(now);
            for (int i = 0; i < b.getMembersCount(); i++) {
                if (me.uid.equals(b.getMembers(i).getUserId())) {
                    b.setMembers(i, b.getMembers(i).toBuilder().setReplied(true));
                }
            }
            s = b.build();
            sessions.put(sessionId, s);
        }
        peer.send(18003, PacketProtos.Ptf_DuuReceipt.newBuilder().setHeader(reply.getHeader())
                .setDuuHeader(held.getDuuHeader()).setSeq(held.getSeq()).setStatus(1).build());
        notifyMembers(s, me.uid, 18002, held);
    }

    /** A page of replies before (descending) or after (ascending) lastSeq. */
    void replies(ImServer.Peer peer, PacketProtos.Ptf_DuuSessionReplyReq req) {
        PacketProtos.Ptf_DuuSessionReplyRsp.Builder rsp = PacketProtos.Ptf_DuuSessionReplyRsp.newBuilder().setHeader(req.getHeader());
        synchronized (sessions) {
            if (involving(peer, req.getHeader(), req.getSessionId()) == null) {
                return;
            }
            List<PacketProtos.Ptf_DuuReply> page = new ArrayList<>();
            for (PacketProtos.Ptf_DuuReply r : replies.getOrDefault(req.getSessionId(), List.of())) {
                if (req.getAsc() ? r.getSeq() > req.getLastSeq() : r.getSeq() < req.getLastSeq()) {
                    page.add(r);
                }
            }
            if (!req.getAsc()) {
                Collections.reverse(page);
            }
            rsp.addAllReplies(page.subList(0, Math.min(page.size(), Math.max(0, req.getPageSize()))));
        }
        peer.send(18012, rsp.setCount(rsp.getRepliesCount()).build());
    }

    void session(ImServer.Peer peer, PacketProtos.Ptf_DuuSessionReq req) {
        PacketProtos.Ptf_DuuSession s = involving(peer, req.getHeader(), req.getSessionId());
        if (s == null) {
            return;
        }
        peer.send(18006, PacketProtos.Ptf_DuuSessionRsp.newBuilder().setHeader(req.getHeader()).setSession(view(s, peer.uid())).build());
    }

    /** The user's sessions changed after the query's timestamp, in one page. */
    void mine(ImServer.Peer peer, PacketProtos.Ptf_MyDuuSessionsMultiQuery query) {
        PacketProtos.Ptf_MyDuuSessionsMultiResult.Builder result = PacketProtos.Ptf_MyDuuSessionsMultiResult.newBuilder()
                .setHeader(query.getHeader()).setPageNo(1).setTotalPages(1);
        long newest = query.getTimestamp();
        if (peer.uid() != null) {
            for (PacketProtos.Ptf_DuuSession s : sessionsOf(peer.uid())) {
                if (s.getUpdateTime() > query.getTimestamp()) {
                    result.addDuuSessions(view(s, peer.uid()));
                    newest = Math.max(newest, s.getUpdateTime());
                }
            }
        }
        peer.send(18016, result.setTotalSize(result.getDuuSessionsCount()).setTimestamp(newest).build());
    }
}
