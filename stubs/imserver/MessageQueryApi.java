// Stand-in for the IM node's message query (TCP 10025, answered with 10026): a member of a session
// asks for the messages of sequence regions of it ("1-3,5"), as the session list's sync does after a
// login for what came while the user was signed out, and is answered with those the server holds in
// the member's copy of the session, each as the JSON text of a message that the engine's parser reads
// (a burn-after-reading one, ChatApi's, marked as such; a room's invitation, RoomApi's, as its room message).
// It clears a user's mention marks of a session (10013, answered with 10014), as reading the mentions
// or opening a ding's detail asks, or of a session or all ("ALL") by the mention receipt
// (center/at/atSessionReceipt.do, code 0), as opening a chat or the mentions list asks: the session
// list (atId of a chat or ding session) then gives the user the messages that mention them (or all)
// made after that, and the top sessions that the login's sync reads (center/attention/topSessions.do)
// the chats that hold such a mention ("at") and those that hold a message of one of the user's
// special-attention contacts (ContactsApi's) that the user has not read (ImServer's read receipts)
// nor cleared by the attention receipt (center/attention/attentionSessionReceipt.do, of a session or
// "ALL"): "attention".
// It tells a mention's readers (10021, answered with 10022), as the read details page asks: for each
// asked message of a session, those of the members it mentions (or of all but its sender) whose read
// receipts (ImServer's) hold it; the page counts the other mentioned members unread. As a mentioned
// member's read receipt comes, the mention's sender is told how many of those it mentions read it
// (12001, the count the chat rows show); a session's counts are answered as asked (10019, answered
// with 10020), and a large group's read details page is answered those who read a mention, or those
// who did not, a page at a time, with their cards and group nicknames (16035, answered with 16036).
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class MessageQueryApi {

    public static final int TYPE_MESSAGE_QUERY_REQ = 10025;
    public static final int TYPE_MESSAGE_QUERY_RSP = 10026;
    public static final int TYPE_AT_CLEAN_REQ = 10013;
    public static final int TYPE_AT_CLEAN_RSP = 10014;
    public static final int TYPE_AT_READERS_REQ = 10021;
    public static final int TYPE_AT_READERS_RSP = 10022;
    public static final int TYPE_AT_READ_COUNT_REQ = 10019;
    public static final int TYPE_AT_READ_COUNT_RSP = 10020;
    public static final int TYPE_AT_READ_NOTIFY = 12001;
    public static final int TYPE_LARGE_ROOM_AT_READERS_REQ = 16035;
    public static final int TYPE_LARGE_ROOM_AT_READERS_RSP = 16036;
    /** The large group read details' request for those who read (GetLargeRoomAtReadersRunnable's; 2 asks for the others). */
    private static final int REQ_READ = 1;
    /** Who a mention of everyone names (the engine's ProtocolUtils.AT_ALL). */
    private static final String AT_ALL = "_all";
    /** The mention receipt's session of every session (AtSessionReceiptRunnable's). */
    private static final String ALL_SESSIONS = "ALL";
    /** The "tp" of an ordinary message in the JSON form (the parser reads 1 to 4 as one). */
    private static final int TP_MESSAGE = 1;

    private static final Map<ImServer, MessageQueryApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    /** The burn-after-reading messages held (ChatApi's), as "session#seq". */
    private final java.util.Set<String> burning = ConcurrentHashMap.newKeySet();
    /** The room messages held (RoomApi's invitations), as "session#seq", each in its JSON form. */
    private final Map<String, String> roomMessages = new ConcurrentHashMap<>();
    /** When each user last cleared the mention marks of a session: uid -> session -> time. */
    private final Map<String, Map<String, Long>> cleaned = new ConcurrentHashMap<>();
    /** When each user last cleared the special-attention marks of a session: uid -> session -> time. */
    private final Map<String, Map<String, Long>> attended = new ConcurrentHashMap<>();

    private MessageQueryApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        MessageQueryApi api = new MessageQueryApi(server);
        APIS.put(server, api);
        server.handlePacket(TYPE_MESSAGE_QUERY_REQ, (peer, body) -> api.query(peer, PacketProtos.Ptf_MessageQueryReq.parseFrom(body)));
        server.handlePacket(TYPE_AT_CLEAN_REQ, (peer, body) -> api.clean(peer, PacketProtos.Ptf_AtCleanReq.parseFrom(body)));
        server.handlePacket(TYPE_AT_READERS_REQ, (peer, body) -> api.readers(peer, PacketProtos.Ptf_AtReadersReq.parseFrom(body)));
        server.handlePacket(TYPE_AT_READ_COUNT_REQ, (peer, body) -> api.readCounts(peer, PacketProtos.Ptf_AtReadCountReq.parseFrom(body)));
        server.handlePacket(TYPE_LARGE_ROOM_AT_READERS_REQ, (peer, body) -> api.largeRoomReaders(peer,
                PacketProtos.Ptf_LargeRoomAtReadersReq.parseFrom(body)));
        server.route("/center/at/atSessionReceipt.do", api, "msg", (uid, params) -> {
            api.cleaned.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(params.get("sessionId"), server.messageTime());
            return "{\"code\":0}";
        });
        server.route("/center/attention/attentionSessionReceipt.do", api, "msg", (uid, params) -> {
            api.attended.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(params.get("sessionId"), server.messageTime());
            return "{\"code\":0}";
        });
        server.route("/center/attention/topSessions.do", api, "msg", (uid, params) -> new JSONObject().put("code", 0)
                .put("data", new JSONObject().put("at", api.mentioned(uid)).put("attention", api.attention(uid))).toString());
    }

    /** The message API of a server (after its startHttp). */
    public static MessageQueryApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Marks a held message as burn-after-reading, as the query's answer gives it. */
    public void burning(String sessionId, long seq) {
        burning.add(sessionId + "#" + seq);
    }

    /** Holds a message of a session as a room message, which the query's answer gives in its JSON form. */
    public void roomMessage(String sessionId, long seq, String json) {
        roomMessages.put(sessionId + "#" + seq, json);
    }

    /** Whether a message of a session, made at a time and mentioning atIds, is a mention of the user not cleared yet. */
    public boolean mentions(String uid, String sessionId, long createTime, List<String> atIds) {
        Map<String, Long> mine = cleaned.getOrDefault(uid, Map.of());
        return (atIds.contains(uid) || atIds.contains(AT_ALL))
                && createTime > Math.max(mine.getOrDefault(sessionId, 0L), mine.getOrDefault(ALL_SESSIONS, 0L));
    }

    /** The sessions of a user that hold a mention of the user not cleared yet (those the session list gives an atId). */
    private JSONArray mentioned(String uid) {
        JSONArray sessions = new JSONArray();
        for (String sessionId : server.sessionsOf(uid)) {
            for (PacketProtos.Ptf_ChatMessage m : server.history(sessionId)) {
                if (!uid.equals(m.getChatMsgHeader().getCreator())
                        && mentions(uid, sessionId, m.getChatMsgHeader().getCreateTime(), m.getAtIdsList())) {
                    sessions.put(sessionId);
                    break;
                }
            }
        }
        return sessions;
    }

    /**
     * The sessions of a user that hold a message of one of the user's special-attention contacts that
     * the user has not read nor cleared by the attention receipt since.
     */
    private JSONArray attention(String uid) {
        JSONArray sessions = new JSONArray();
        ContactsApi contacts = ContactsApi.of(server);
        Map<String, Long> mine = attended.getOrDefault(uid, Map.of());
        for (String sessionId : server.sessionsOf(uid)) {
            long since = Math.max(mine.getOrDefault(sessionId, 0L), mine.getOrDefault(ALL_SESSIONS, 0L));
            for (PacketProtos.Ptf_ChatMessage m : server.history(sessionId, uid)) {
                PacketProtos.Ptf_ChatMessageHeader h = m.getChatMsgHeader();
                if (contacts != null && contacts.attentionOf(uid).contains(h.getCreator()) && h.getCreateTime() > since
                        && !server.hasRead(uid, sessionId, h.getSeqId())) {
                    sessions.put(sessionId);
                    break;
                }
            }
        }
        return sessions;
    }

    private void clean(ImServer.Peer peer, PacketProtos.Ptf_AtCleanReq req) {
        if (peer.uid() == null) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not bound").build());
            return;
        }
        cleaned.computeIfAbsent(peer.uid(), k -> new ConcurrentHashMap<>()).put(req.getSessionId(), server.messageTime());
        peer.send(TYPE_AT_CLEAN_RSP, PacketProtos.Ptf_AtCleanRsp.newBuilder().setHeader(req.getHeader()).build());
    }

    /** The members of a session that a message of it mentions (all but its sender for a mention of everyone). */
    private List<String> mentionedIn(String sessionId, PacketProtos.Ptf_ChatMessage m) {
        List<String> mentioned = new java.util.ArrayList<>();
        for (String member : new java.util.TreeSet<>(server.members(sessionId))) {
            if (m.getAtIdsList().contains(member)
                    || m.getAtIdsList().contains(AT_ALL) && !member.equals(m.getChatMsgHeader().getCreator())) {
                mentioned.add(member);
            }
        }
        return mentioned;
    }

    /** Those of the members a message of a session mentions whose read receipts hold it. */
    private List<String> readersOf(String sessionId, PacketProtos.Ptf_ChatMessage m) {
        List<String> read = mentionedIn(sessionId, m);
        read.removeIf(member -> !server.hasRead(member, sessionId, m.getChatMsgHeader().getSeqId()));
        return read;
    }

    /**
     * A member has newly read messages of a session (ImServer's read receipts): the sender of each that
     * mentions him is told how many of those it mentions read it (12001).
     */
    void read(String uid, String sessionId, java.util.Set<Long> seqs) {
        for (PacketProtos.Ptf_ChatMessage m : server.history(sessionId)) {
            long seq = m.getChatMsgHeader().getSeqId();
            if (seqs.contains(seq) && mentionedIn(sessionId, m).contains(uid)) {
                server.sendTo(m.getChatMsgHeader().getCreator(), TYPE_AT_READ_NOTIFY, PacketProtos.Ptf_AtReadNotify.newBuilder()
                        .setSessionId(sessionId).setSeqId(seq).setCount(readersOf(sessionId, m).size()).build());
            }
        }
    }

    /** Answers a member who is not in the session with the engine's error, and tells whether it did. */
    private boolean notMember(ImServer.Peer peer, PacketProtos.Ptf_Header header, String sessionId) {
        if (peer.uid() == null || !server.members(sessionId).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header)
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not a member of " + sessionId).build());
            return true;
        }
        return false;
    }

    /** The mentioned members who read each asked message, as "uid,uid" by its sequence number. */
    private void readers(ImServer.Peer peer, PacketProtos.Ptf_AtReadersReq req) {
        String sessionId = req.getSessionId();
        if (notMember(peer, req.getHeader(), sessionId)) {
            return;
        }
        PacketProtos.Ptf_AtReadersRsp.Builder rsp = PacketProtos.Ptf_AtReadersRsp.newBuilder()
                .setHeader(req.getHeader()).setSessionId(sessionId);
        for (PacketProtos.Ptf_ChatMessage m : server.history(sessionId)) {
            long seq = m.getChatMsgHeader().getSeqId();
            if (req.getSeqIdList().contains(seq)) {
                rsp.putReaders(seq, String.join(",", readersOf(sessionId, m)));
            }
        }
        peer.send(TYPE_AT_READERS_RSP, rsp.build());
    }

    /** How many of the mentioned members read each asked message, by its sequence number. */
    private void readCounts(ImServer.Peer peer, PacketProtos.Ptf_AtReadCountReq req) {
        String sessionId = req.getSessionId();
        if (notMember(peer, req.getHeader(), sessionId)) {
            return;
        }
        PacketProtos.Ptf_AtReadCountRsp.Builder rsp = PacketProtos.Ptf_AtReadCountRsp.newBuilder()
                .setHeader(req.getHeader()).setSessionId(sessionId);
        for (PacketProtos.Ptf_ChatMessage m : server.history(sessionId)) {
            long seq = m.getChatMsgHeader().getSeqId();
            if (req.getSeqIdList().contains(seq)) {
                rsp.putSeq(seq, readersOf(sessionId, m).size());
            }
        }
        peer.send(TYPE_AT_READ_COUNT_RSP, rsp.build());
    }

    /**
     * A page of those a message of a large group mentions who read it (or who did not), with their
     * cards and their nicknames in the group, how many of them there are and how many it mentions.
     */
    private void largeRoomReaders(ImServer.Peer peer, PacketProtos.Ptf_LargeRoomAtReadersReq req) {
        String sessionId = req.getSessionId();
        if (notMember(peer, req.getHeader(), sessionId)) {
            return;
        }
        PacketProtos.Ptf_LargeRoomAtReadersRsp.Builder rsp = PacketProtos.Ptf_LargeRoomAtReadersRsp.newBuilder()
                .setHeader(req.getHeader()).setSessionId(sessionId);
        RoomApi.Room room = RoomApi.of(server) == null ? null : RoomApi.of(server).room(sessionId);
        for (PacketProtos.Ptf_ChatMessage m : server.history(sessionId)) {
            if (m.getChatMsgHeader().getSeqId() != req.getSeqId()) {
                continue;
            }
            List<String> mentioned = mentionedIn(sessionId, m);
            List<String> asked = readersOf(sessionId, m);
            if (req.getReqType() != REQ_READ) {
                List<String> read = asked;
                asked = new java.util.ArrayList<>(mentioned);
                asked.removeAll(read);
            }
            rsp.setAtSize(mentioned.size()).setTotalSize(asked.size());
            int from = (Math.max(1, req.getPageNo()) - 1) * req.getPageSize();
            for (int i = from; i < asked.size() && i < from + req.getPageSize(); i++) {
                String member = asked.get(i);
                ImServer.Account account = server.account(member);
                if (account == null) {
                    continue;
                }
                rsp.addVcards(OrgApi.of(server) == null ? PassportApi.vcard(account) : OrgApi.of(server).vcard(member));
                if (room != null && room.nicknames.containsKey(member)) {
                    rsp.putSignatures(member, room.nicknames.get(member));
                }
            }
        }
        peer.send(TYPE_LARGE_ROOM_AT_READERS_RSP, rsp.build());
    }

    private void query(ImServer.Peer peer, PacketProtos.Ptf_MessageQueryReq req) {
        String sessionId = req.getSessionId();
        if (peer.uid() == null || !server.members(sessionId).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not a member of " + sessionId).build());
            return;
        }
        List<PacketProtos.Ptf_ChatMessage> held = server.history(sessionId, peer.uid());
        PacketProtos.Ptf_MessageQueryRsp.Builder rsp = PacketProtos.Ptf_MessageQueryRsp.newBuilder()
                .setHeader(req.getHeader()).setSessionId(sessionId);
        for (PacketProtos.Ptf_ChatMessage m : held) {
            if (in(req.getSeqRegion(), m.getChatMsgHeader().getSeqId())) {
                rsp.addMessages(json(m));
            }
        }
        peer.send(TYPE_MESSAGE_QUERY_RSP, rsp.build());
    }

    /** Whether a region list ("1-3,5") holds a sequence number. */
    private static boolean in(String regions, long seq) {
        for (String region : regions.split(",")) {
            String[] ends = region.trim().split("-");
            try {
                if (seq >= Long.parseLong(ends[0].trim()) && seq <= Long.parseLong(ends[ends.length - 1].trim())) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not a region
            }
        }
        return false;
    }

    /** A held message in the JSON form of the query's answer (RoomApi's topic history gives it so too). */
    String json(PacketProtos.Ptf_ChatMessage m) {
        PacketProtos.Ptf_ChatMessageHeader h = m.getChatMsgHeader();
        if (roomMessages.containsKey(h.getSessionId() + "#" + h.getSeqId())) {
            return roomMessages.get(h.getSessionId() + "#" + h.getSeqId());
        }
        try {
            JSONObject json = new JSONObject().put("tp", TP_MESSAGE).put("mid", m.getHeader().getId())
                    .put("sid", h.getSessionId()).put("ctr", h.getCreator()).put("ctrNn", h.getCreatorNickname())
                    .put("subtp", h.getSubType()).put("bd", h.getBody()).put("seq", h.getSeqId())
                    .put("ct", h.getCreateTime()).put("arc", m.getAtReaderCount()).put("se", m.getSecurity())
                    .put("bar", burning.contains(h.getSessionId() + "#" + h.getSeqId()));
            if (m.getAtIdsCount() > 0) {
                json.put("ats", String.join(",", m.getAtIdsList()));
            }
            if (m.getFileIdsCount() > 0) {
                json.put("fileId", String.join(",", m.getFileIdsList()));
            }
            if (!m.getTopicId().isEmpty()) {
                json.put("tid", m.getTopicId()).put("tn", m.getTopicName());
            }
            if (m.getReferSeqId() > 0) {
                json.put("rn", m.getReferName()).put("rs", m.getReferSeqId());
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
