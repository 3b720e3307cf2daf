// Stand-in for the messenger server's session settings API (session/setSetting.do) and the sync of
// a user's session settings over TCP (the data sync after a login): what each user set for a chat
// (on top, no notifications) is kept per user and session, for a member of the session only, and
// the sync answers all of the user's settings with the time of their latest change, and the user's
// session groups that SessionGroupApi holds. Burn-after-reading messages (1002) are numbered and
// stored with the session's messages and passed on as such. A member deletes messages of a chat
// from their own copy on the server (message/delete.do, a range; message/deleteBySeqList.do, the messages
// of a list of sequence numbers); the other members keep theirs.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatApi {

    /** A burn-after-reading message: the fields of a chat message, under a type of its own. */
    public static final int TYPE_BURN_MESSAGE = 1002;

    /** A user's settings of one session. */
    public static final class Setting {
        public volatile boolean top;
        public volatile boolean notHint;
    }

    /** Settings by user, then by session. */
    private final Map<String, Map<String, Setting>> settings = new ConcurrentHashMap<>();

    /** When each user's settings last changed (the sync's settings timestamp). */
    private final Map<String, Long> changed = new ConcurrentHashMap<>();

    public static ChatApi register(ImServer server) {
        ChatApi api = new ChatApi();
        server.handle("/center/session/setSetting.do", exchange -> api.set(server, exchange));
        server.handle("/center/message/delete.do", exchange -> api.deleteMessages(server, exchange));
        server.route("/center/message/deleteBySeqList.do", api, "msg", (uid, params) -> {
            for (String seq : params.getOrDefault("seqList", "").split(",")) {
                if (!seq.isEmpty() && !server.deleteMessages(uid, params.getOrDefault("sessionId", ""),
                        Long.parseLong(seq.trim()), Long.parseLong(seq.trim()))) {
                    return "{\"code\":1,\"msg\":\"not a member of the session\"}";
                }
            }
            return "{\"code\":0}";
        });
        server.handlePacket(10042, (peer, body) -> api.sync(server, peer, body));
        server.handlePacket(TYPE_BURN_MESSAGE, (peer, body) -> api.burn(server, peer, body));
        return api;
    }

    void set(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        if (uid == null || sessionId == null || !server.members(sessionId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"not a member of the session\"}");
            return;
        }
        Setting setting = settings.computeIfAbsent(uid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(sessionId, k -> new Setting());
        if (params.containsKey("top")) {
            setting.top = Boolean.parseBoolean(params.get("top"));
        }
        if (params.containsKey("nothint")) {
            setting.notHint = Boolean.parseBoolean(params.get("nothint"));
        }
        changed.merge(uid, System.currentTimeMillis(), (was, now) -> Math.max(was + 1, now));
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** A member deletes messages of a session (startSeq..endSeq) from the member's copy on the server. */
    void deleteMessages(ImServer server, HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        String sessionId = params.get("sessionId");
        if (uid == null || sessionId == null || !server.deleteMessages(uid, sessionId,
                Long.parseLong(params.getOrDefault("startSeq", "0")), Long.parseLong(params.getOrDefault("endSeq", "0")))) {
            ImServer.replyJson(exchange, "{\"code\":1,\"msg\":\"not a member of the session\"}");
            return;
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }

    /** The bound user's session settings and session groups. */
    void sync(ImServer server, ImServer.Peer peer, byte[] body) throws IOException {
        PacketProtos.Ptf_MySessionSettingsReq req = PacketProtos.Ptf_MySessionSettingsReq.parseFrom(body);
        PacketProtos.Ptf_MySessionSettingsRsp.Builder rsp = PacketProtos.Ptf_MySessionSettingsRsp.newBuilder()
                .setHeader(req.getHeader()).setGroupTimestamp(req.getGroupTimestamp())
                .setSettingTimestamp(peer.uid() == null ? req.getSettingTimestamp()
                        : changed.getOrDefault(peer.uid(), req.getSettingTimestamp()));
        if (peer.uid() != null) {
            settings.getOrDefault(peer.uid(), Map.of()).forEach((sessionId, s) -> rsp.addSessionSettings(
                    PacketProtos.Ptf_MySessionSetting.newBuilder().setSessionId(sessionId).setTop(s.top).setNotHint(s.notHint)));
            SessionGroupApi.of(server).sync(peer.uid(), req.getGroupTimestamp(), rsp);
        }
        peer.send(10043, rsp.build());
    }

    /**
     * A member's burn-after-reading message: stored and numbered as the session's next message,
     * answered with its receipt, and passed on to the session's other members as a burn message
     * (whose fields are those of a chat message).
     */
    void burn(ImServer server, ImServer.Peer peer, byte[] body) throws IOException {
        PacketProtos.Ptf_ChatMessage message = PacketProtos.Ptf_ChatMessage.parseFrom(body);
        PacketProtos.Ptf_ChatMessageHeader h = message.getChatMsgHeader();
        java.util.Set<String> members = server.members(h.getSessionId());
        if (peer.uid() == null || !members.contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(message.getHeader())
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not a member of " + h.getSessionId()).build());
            return;
        }
        PacketProtos.Ptf_ChatMessage stored = server.store(message.toBuilder()
                .setChatMsgHeader(h.toBuilder().setCreator(peer.uid()).setCreatorNickname(server.nameOf(peer.uid()))).build());
        PacketProtos.Ptf_ChatMessageHeader sh = stored.getChatMsgHeader();
        MessageQueryApi.of(server).burning(sh.getSessionId(), sh.getSeqId());
        peer.send(ImServer.TYPE_RECEIPT_REPLY, PacketProtos.Ptf_ReceiptReply.newBuilder().setHeader(message.getHeader())
                .setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(sh.getSessionId())
                        .setCreator(peer.uid()).setCreateTime(sh.getCreateTime()).setChatType(sh.getChatType()))
                .setSeqRegion(String.valueOf(sh.getSeqId())).setStatus(0).build());
        PacketProtos.Ptf_BurnMessage burn = PacketProtos.Ptf_BurnMessage.parseFrom(stored.toByteArray());
        for (String member : members) {
            if (!member.equals(peer.uid())) {
                server.sendTo(member, TYPE_BURN_MESSAGE, burn);
            }
        }
    }
}
