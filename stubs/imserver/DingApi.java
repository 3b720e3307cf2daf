// Stand-in for the IM node's ding service (reported messages, TCP 15xxx): a ding that a user sends
// (15001) becomes a ding session holding the message and its receivers; the sender is answered with
// the new session (15007), which every receiver is sent too. A receiver's confirm receipt (15003,
// status 2) is answered and told to the session's members as a confirm notify (15010); a read or
// category receipt (status 1/3) is kept for its user and answered back. A reply (15002) is numbered
// in its session, acknowledged to its writer (15003 with its seq) and sent to the other members.
// It answers a session's fetch (15005), its replies a page at a time or by seq (15013/15012), added
// receivers (15017) and the sync of a user's sessions (15019) from what it holds; none where none.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DingApi {

    /** One ding session: the message as sent, its receivers' state, its replies and each user's read seq and category. */
    private static final class Ding {
        PacketProtos.Ptf_DingMessage message;
        long updateTime;
        final Map<String, PacketProtos.Ptf_DingMember> members = new LinkedHashMap<>();
        final List<PacketProtos.Ptf_DingReply> replies = new ArrayList<>();
        final Map<String, Long> readSeq = new HashMap<>();
        final Map<String, Integer> category = new HashMap<>();

        String creator() {
            return message.getDingHeader().getCreator();
        }

        boolean involves(String uid) {
            return uid != null && (uid.equals(creator()) || members.containsKey(uid));
        }
    }

    private final ImServer server;
    private final Map<String, Ding> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    private final AtomicLong ids = new AtomicLong();

    private DingApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        DingApi api = new DingApi(server);
        server.handlePacket(15001, (peer, body) -> api.send(peer, PacketProtos.Ptf_DingMessage.parseFrom(body)));
        server.handlePacket(15002, (peer, body) -> api.reply(peer, PacketProtos.Ptf_DingReply.parseFrom(body)));
        server.handlePacket(15003, (peer, body) -> api.receipt(peer, PacketProtos.Ptf_DingReceipt.parseFrom(body)));
        server.handlePacket(15005, (peer, body) -> api.session(peer, PacketProtos.Ptf_DingSessionReq.parseFrom(body)));
        server.handlePacket(15012, (peer, body) -> api.atReplies(peer, PacketProtos.Ptf_DingSessionAtReplyReq.parseFrom(body)));
        server.handlePacket(15013, (peer, body) -> api.replies(peer, PacketProtos.Ptf_DingSessionReplyReq.parseFrom(body)));
        server.handlePacket(15017, (peer, body) -> api.addMembers(peer, PacketProtos.Ptf_DingAddMemberReq.parseFrom(body)));
        server.handlePacket(15019, (peer, body) -> api.mine(peer, PacketProtos.Ptf_MyDingSessionsMultiQuery.parseFrom(body)));
    }

    private void error(ImServer.Peer peer, PacketProtos.Ptf_Header header, int code, String message) {
        peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header).setCode(code)
                .setMessage(message).build());
    }

    /** The session as a user sees it: its own confirm, read seq and category (the creator has nothing to confirm). */
    private PacketProtos.Ptf_DingSession view(Ding ding, String uid) {
        synchronized (ding) {
            PacketProtos.Ptf_DingMember me = ding.members.get(uid);
            PacketProtos.Ptf_DingSession.Builder session = PacketProtos.Ptf_DingSession.newBuilder();
            for (PacketProtos.Ptf_DingReply r : ding.replies) {
                // the replies that mention the user, since the user last cleared them (MessageQueryApi's)
                if (!uid.equals(r.getDingHeader().getCreator()) && MessageQueryApi.of(server).mentions(uid,
                        r.getDingHeader().getSessionId(), r.getDingHeader().getCreateTime(), r.getAtIdsList())) {
                    session.addAtId(r.getSeq());
                }
            }
            return session.setSessionId(ding.message.getDingHeader().getSessionId())
                    .setMessage(ding.message).addAllMembers(ding.members.values()).setUpdateTime(ding.updateTime)
                    .setMaxSeq(ding.replies.size()).setReadSeq(ding.readSeq.getOrDefault(uid, 0L))
                    .setCategory(ding.category.getOrDefault(uid, 0))
                    .setConfirm(uid.equals(ding.creator()) || (me != null && me.getConfirm())).build();
        }
    }

    private Ding involving(ImServer.Peer peer, PacketProtos.Ptf_Header header, String sessionId) {
        Ding ding = sessionId == null ? null : sessions.get(sessionId);
        if (ding == null || !ding.involves(peer.uid())) {
            error(peer, header, 404, "no ding session " + sessionId);
            return null;
        }
        return ding;
    }

    private void notifyMembers(Ding ding, String except, int type, com.google.protobuf.GeneratedMessageV3 message) {
        List<String> uids = new ArrayList<>();
        synchronized (ding) {
            uids.add(ding.creator());
            uids.addAll(ding.members.keySet());
        }
        for (String uid : uids) {
            if (!uid.equals(except)) {
                server.sendTo(uid, type, message);
            }
        }
    }

    private void addReceivers(Ding ding, List<String> uids, long now) {
        for (String uid : uids) {
            if (!uid.equals(ding.creator()) && !ding.members.containsKey(uid)) {
                ding.members.put(uid, PacketProtos.Ptf_DingMember.newBuilder().setUserId(uid).setCreateTime(now)
                        .setNickName(server.nameOf(uid)).build());
            }
        }
    }

    private void newSession(ImServer.Peer peer, PacketProtos.Ptf_Header header, Ding ding, List<String> told) {
        peer.send(15007, PacketProtos.Ptf_NewDingSessionNotify.newBuilder().setHeader(header)
                .setSession(view(ding, peer.uid())).build());
        for (String uid : told) {
            if (!uid.equals(peer.uid())) {
                server.sendTo(uid, 15007, PacketProtos.Ptf_NewDingSessionNotify.newBuilder()
                        .setHeader(PacketProtos.Ptf_Header.newBuilder().setId(ding.message.getDingHeader().getSessionId()))
                        .setSession(view(ding, uid)).build());
            }
        }
    }

    void send(ImServer.Peer peer, PacketProtos.Ptf_DingMessage message) {
        ImServer.Account me = server.account(peer.uid());
        if (me == null || message.getUserIdsCount() == 0) {
            error(peer, message.getHeader(), ImServer.ERR_NOT_MEMBER, me == null ? "not bound" : "no receivers");
            return;
        }
        long now = System.currentTimeMillis();
        String sessionId = "ding" + ids.incrementAndGet() + "_" + me.uid;
        Ding ding = new Ding();
        ding.message = message.toBuilder().clearHeader().setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder()
                .setSessionId(sessionId).setCreator(me.uid).setCreatorNickname(me.name).setCreateTime(now)).build();
        ding.updateTime = now;
        addReceivers(ding, message.getUserIdsList(), now);
        sessions.put(sessionId, ding);
        newSession(peer, message.getHeader(), ding, new ArrayList<>(ding.members.keySet()));
    }

    void addMembers(ImServer.Peer peer, PacketProtos.Ptf_DingAddMemberReq req) {
        Ding ding = involving(peer, req.getHeader(), req.getSessionId());
        if (ding == null) {
            return;
        }
        List<String> added = new ArrayList<>();
        synchronized (ding) {
            for (String uid : req.getUserIdsList()) {
                if (!ding.involves(uid)) {
                    added.add(uid);
                }
            }
            ding.updateTime = System.currentTimeMillis();
            addReceivers(ding, added, ding.updateTime);
        }
        newSession(peer, req.getHeader(), ding, added);
    }

    void receipt(ImServer.Peer peer, PacketProtos.Ptf_DingReceipt receipt) {
        String uid = peer.uid();
        Ding ding = involving(peer, receipt.getHeader(), receipt.getDingHeader().getSessionId());
        if (ding == null) {
            return;
        }
        String sessionId = receipt.getDingHeader().getSessionId();
        if (receipt.getStatus() == 2) {
            long now = System.currentTimeMillis();
            synchronized (ding) {
                PacketProtos.Ptf_DingMember member = ding.members.get(uid);
                if (member != null && !member.getConfirm()) {
                    ding.members.put(uid, member.toBuilder().setConfirm(true).setConfirmTime(now).build());
                    ding.updateTime = now;
                } else if (member != null) {
                    now = member.getConfirmTime();
                }
            }
            PacketProtos.Ptf_DingConfirmNotify.Builder notify = PacketProtos.Ptf_DingConfirmNotify.newBuilder()
                    .setSessionId(sessionId).setUserId(uid).setConfirmTime(now);
            peer.send(15010, notify.setHeader(receipt.getHeader()).build());
            notifyMembers(ding, uid, 15010, notify.setHeader(PacketProtos.Ptf_Header.newBuilder().setId(sessionId + "_" + uid)).build());
            return;
        }
        synchronized (ding) {
            if (receipt.getStatus() == 1) {
                ding.readSeq.merge(uid, Math.min(receipt.getSeq(), ding.replies.size()), Math::max);
            } else if (receipt.getStatus() == 3) {
                ding.category.put(uid, receipt.getCategory());
            }
        }
        peer.send(15003, receipt.toBuilder().setDingHeader(ding.message.getDingHeader()).build());
    }

    void reply(ImServer.Peer peer, PacketProtos.Ptf_DingReply reply) {
        ImServer.Account me = server.account(peer.uid());
        Ding ding = me == null ? null : involving(peer, reply.getHeader(), reply.getDingHeader().getSessionId());
        if (ding == null) {
            if (me == null) {
                error(peer, reply.getHeader(), ImServer.ERR_NOT_MEMBER, "not bound");
            }
            return;
        }
        long now = System.currentTimeMillis();
        PacketProtos.Ptf_DingReply held;
        synchronized (ding) {
            held = reply.toBuilder().setSeq(ding.replies.size() + 1).setDingHeader(PacketProtos.Ptf_DingMessageHeader.newBuilder()
                    .setSessionId(reply.getDingHeader().getSessionId()).setCreator(me.uid).setCreatorNickname(me.name)
                    .setCreateTime(now)).build();
            ding.replies.add(held);
            ding.readSeq.put(me.uid, held.getSeq());
            ding.updateTime = now;
            PacketProtos.Ptf_DingMember member = ding.members.get(me.uid);
            if (member != null) {
                ding.members.put(me.uid, member.toBuilder().setReplied(true).build());
            }
        }
        peer.send(15003, PacketProtos.Ptf_DingReceipt.newBuilder().setHeader(reply.getHeader())
                .setDingHeader(held.getDingHeader()).setSeq(held.getSeq()).setStatus(1).build());
        notifyMembers(ding, me.uid, 15002, held);
    }

    void session(ImServer.Peer peer, PacketProtos.Ptf_DingSessionReq req) {
        Ding ding = involving(peer, req.getHeader(), req.getSessionId());
        if (ding != null) {
            peer.send(15006, PacketProtos.Ptf_DingSessionRsp.newBuilder().setHeader(req.getHeader())
                    .setSession(view(ding, peer.uid())).build());
        }
    }

    /** A page of replies before (descending) or after (ascending) lastSeq. */
    void replies(ImServer.Peer peer, PacketProtos.Ptf_DingSessionReplyReq req) {
        Ding ding = involving(peer, req.getHeader(), req.getSessionId());
        if (ding == null) {
            return;
        }
        PacketProtos.Ptf_DingSessionReplyRsp.Builder rsp = PacketProtos.Ptf_DingSessionReplyRsp.newBuilder()
                .setHeader(req.getHeader());
        synchronized (ding) {
            List<PacketProtos.Ptf_DingReply> page = new ArrayList<>();
            for (PacketProtos.Ptf_DingReply r : ding.replies) {
                if (req.getAsc() ? r.getSeq() > req.getLastSeq() : r.getSeq() < req.getLastSeq()) {
                    page.add(r);
                }
            }
            if (!req.getAsc()) {
                Collections.reverse(page);
            }
            rsp.addAllReplies(page.subList(0, Math.min(page.size(), Math.max(0, req.getPageSize()))));
        }
        peer.send(15014, rsp.setCount(rsp.getRepliesCount()).build());
    }

    /** The replies of the seqs asked for. */
    void atReplies(ImServer.Peer peer, PacketProtos.Ptf_DingSessionAtReplyReq req) {
        Ding ding = involving(peer, req.getHeader(), req.getSessionId());
        if (ding == null) {
            return;
        }
        PacketProtos.Ptf_DingSessionReplyRsp.Builder rsp = PacketProtos.Ptf_DingSessionReplyRsp.newBuilder()
                .setHeader(req.getHeader());
        synchronized (ding) {
            for (PacketProtos.Ptf_DingReply r : ding.replies) {
                if (req.getAtIdList().contains(r.getSeq())) {
                    rsp.addReplies(r);
                }
            }
        }
        peer.send(15014, rsp.setCount(rsp.getRepliesCount()).build());
    }

    /** The user's sessions changed after the query's timestamp, in one page. */
    void mine(ImServer.Peer peer, PacketProtos.Ptf_MyDingSessionsMultiQuery query) {
        PacketProtos.Ptf_MyDingSessionsMultiResult.Builder result = PacketProtos.Ptf_MyDingSessionsMultiResult.newBuilder()
                .setHeader(query.getHeader()).setPageNo(1).setTotalPages(1);
        long newest = query.getTimestamp();
        List<Ding> all;
        synchronized (sessions) {
            all = new ArrayList<>(sessions.values());
        }
        for (Ding ding : all) {
            if (ding.involves(peer.uid()) && ding.updateTime > query.getTimestamp()) {
                result.addDingSessions(view(ding, peer.uid()));
                newest = Math.max(newest, ding.updateTime);
            }
        }
        peer.send(15020, result.setTotalSize(result.getDingSessionsCount()).setTimestamp(newest).build());
    }
}
