// Stand-in for the IM server's customer service: it holds the channels its caller gives it (each the
// channel of a service number of ServiceNumberApi, with its work groups, its robot's question and
// answer pairs, and the agents of each work group, accounts of this server) and answers as the
// server does: the channel inside the service number's details (isrv/myIsrv.do and the others) and
// the channel query (13117); a user's question in the channel's session is answered by the robot
// with the answer its caller gave for that question, or, when it has none, with the robot's offer to
// pass the user on to an agent (61); entering a work group (13101) queues the session there and
// answers its place in the queue (or the engine's error codes: 501 for a work group the channel does
// not have, 503 for one without agents); leaving the queue (13103); the user's sessions with an
// agent and in a queue (13109); an agent (driven by its caller)
// takes the first session waiting in a work group of theirs, which tells the user (3001) and makes
// the agent a member of the session, so that the two talk there; the agent ends the session (3003),
// and the user rates it (agent/commentAgentSession.do), once.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class AgentApi {

    private static final Map<ImServer, AgentApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    /** The message sub types of the robot's answer and of its offer of an agent (MessageResolver's). */
    private static final int SUB_TYPE_ROBOT_TO_AGENT = 61;
    private static final int SUB_TYPE_AGENT_ROBOT_REPLY = 65;
    /** A robot's answer of text only (AgentRobotMessageJex's "tp"). */
    private static final int ROBOT_MESSAGE_CONTENT_ONLY = 1;
    /** The engine's error codes of entering a work group: not available, no agent. */
    private static final int ERR_NOT_AVAILABLE = 501;
    private static final int ERR_NO_AGENT = 503;
    /** The close type of a session that its agent ended. */
    private static final int CLOSE_BY_AGENT = 0;

    private final ImServer server;
    /** Channels by id, each with its service number's code (key "service"). */
    private final Map<String, JSONObject> channels = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();
    /** Agents' uids by work group id. */
    private final Map<String, List<String>> agents = new ConcurrentHashMap<>();
    /** Sessions waiting by work group id, first come first. */
    private final Map<String, List<String>> queues = new ConcurrentHashMap<>();
    /** The agent sessions going on, by session id. */
    private final Map<String, AgentSession> working = new ConcurrentHashMap<>();
    /** Every agent session, by its id, with the rating its user gave (null until then). */
    private final Map<String, AgentSession> held = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    private static final class AgentSession {
        final String id;
        final String sessionId;
        final String workgroupId;
        final String agent;
        volatile Integer rating;

        AgentSession(String id, String sessionId, String workgroupId, String agent) {
            this.id = id;
            this.sessionId = sessionId;
            this.workgroupId = workgroupId;
            this.agent = agent;
        }
    }

    private AgentApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        AgentApi api = new AgentApi(server);
        APIS.put(server, api);
        server.handle("/center/agent/commentAgentSession.do", api::comment);
        server.handlePacket(13117, (peer, body) -> api.channels(peer, PacketProtos.Ptf_ChannelReq.parseFrom(body)));
        server.handlePacket(13101, (peer, body) -> api.enter(peer, PacketProtos.Ptf_WorkgroupReq.parseFrom(body)));
        server.handlePacket(13103, (peer, body) -> api.exit(peer, PacketProtos.Ptf_WorkgroupExitReq.parseFrom(body)));
        server.handlePacket(13001, (peer, body) -> api.agentCards(peer, PacketProtos.Ptf_AgentVCardReq.parseFrom(body)));
        server.handlePacket(13109, (peer, body) -> api.userSessions(peer, PacketProtos.Ptf_UserAgentSessionReq.parseFrom(body)));
        server.onChat(api::robot);
    }

    /** The customer-service API of a server (after its startHttp). */
    public static AgentApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a channel (an id starting "KFCNL") of a service number, with or without its robot. */
    public void addChannel(String serviceCode, String channelId, String name, String welcome, boolean robot) {
        try {
            channels.put(channelId, new JSONObject().put("service", serviceCode).put("id", channelId).put("name", name)
                    .put("welcome", welcome).put("enableRobot", robot).put("robotNickName", robot ? name : "")
                    .put("version", 1).put("workgroupList", new JSONArray()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Holds a work group of a channel. */
    public void addWorkgroup(String channelId, String workgroupId, String name, String welcome) {
        try {
            channels.get(channelId).getJSONArray("workgroupList")
                    .put(new JSONObject().put("id", workgroupId).put("name", name).put("welcome", welcome));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Makes an account of this server an agent of a work group. */
    public void addAgent(String workgroupId, String uid) {
        agents.computeIfAbsent(workgroupId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(uid);
    }

    /** Gives the channel's robot the answer to a question. */
    public void addAnswer(String channelId, String question, String answer) {
        answers.computeIfAbsent(channelId, k -> new ConcurrentHashMap<>()).put(question, answer);
    }

    /** The channel of a service number as the service's details carry it, or null. */
    JSONObject channelOfService(String serviceCode) throws JSONException {
        for (JSONObject channel : channels.values()) {
            if (serviceCode.equals(channel.optString("service"))) {
                JSONObject copy = new JSONObject(channel.toString());
                copy.remove("service");
                return copy;
            }
        }
        return null;
    }

    /**
     * The agent takes the first session waiting in one of their work groups: its user is told, and
     * the agent talks with them in it. Gives the session id, or null when none waits.
     */
    public String accept(String agentUid) {
        for (Map.Entry<String, List<String>> queue : queues.entrySet()) {
            if (!agents.getOrDefault(queue.getKey(), Collections.emptyList()).contains(agentUid)) {
                continue;
            }
            String sessionId;
            synchronized (queue.getValue()) {
                if (queue.getValue().isEmpty()) {
                    continue;
                }
                sessionId = queue.getValue().remove(0);
            }
            AgentSession session = new AgentSession("AS" + next.incrementAndGet(), sessionId, queue.getKey(), agentUid);
            working.put(sessionId, session);
            held.put(session.id, session);
            server.join(sessionId, agentUid, true);
            String user = userOf(sessionId);
            PacketProtos.Ptf_AgentSessionInvitedMessage.Builder invited = PacketProtos.Ptf_AgentSessionInvitedMessage
                    .newBuilder().setHeader(header()).setAgent(card(agentUid, channelOf(sessionId)))
                    .setAgentSessionId(session.id).setMsgHeader(agentHeader(sessionId, agentUid))
                    .setWorkGroupId(session.workgroupId);
            if (server.account(user) != null) {
                invited.setUser(PassportApi.vcard(server.account(user)));
            }
            server.sendTo(user, 3001, invited.build());
            return sessionId;
        }
        return null;
    }

    /** The agent ends the session that they talk with its user in; false if they talk in none such. */
    public boolean close(String agentUid, String sessionId) {
        AgentSession session = working.get(sessionId);
        if (session == null || !session.agent.equals(agentUid)) {
            return false;
        }
        working.remove(sessionId);
        server.join(sessionId, agentUid, false);
        server.sendTo(userOf(sessionId), 3003, PacketProtos.Ptf_AgentSessionCloseMessage.newBuilder().setHeader(header())
                .setAgentSessionId(session.id).setCloseType(CLOSE_BY_AGENT).setMsgHeader(agentHeader(sessionId, agentUid))
                .setWorkGroupName(workgroupName(session.workgroupId)).build());
        return true;
    }

    /** The rating that the user gave an agent session (HttpCommentAgentSessionTask's values), or null. */
    public Integer rating(String agentSessionId) {
        AgentSession session = held.get(agentSessionId);
        return session == null ? null : session.rating;
    }

    /** The id of the agent session going on in a session, or null. */
    public String agentSessionOf(String sessionId) {
        AgentSession session = working.get(sessionId);
        return session == null ? null : session.id;
    }

    private static PacketProtos.Ptf_Header header() {
        return PacketProtos.Ptf_Header.newBuilder().setId("agent-" + System.nanoTime()).build();
    }

    private PacketProtos.Ptf_AgentMessageHeader agentHeader(String sessionId, String creator) {
        return PacketProtos.Ptf_AgentMessageHeader.newBuilder().setSessionId(sessionId).setCreator(creator)
                .setCreatorNickname(server.nameOf(creator)).setCreateTime(System.currentTimeMillis()).build();
    }

    private PacketProtos.Ptf_AgentVCard card(String uid, String channelId) {
        return PacketProtos.Ptf_AgentVCard.newBuilder().setUserId(uid).setAgentCode(uid).setChannelId(channelId)
                .setNickName(server.nameOf(uid)).setVersion(1).build();
    }

    /** The channel of a session: the part of its id that is a channel held here, or null. */
    private String channelOf(String sessionId) {
        for (String part : sessionId.split("_")) {
            if (channels.containsKey(part)) {
                return part;
            }
        }
        return null;
    }

    /** The user of a channel's session: the part of its id that is not the channel. */
    private String userOf(String sessionId) {
        String channel = channelOf(sessionId);
        for (String part : sessionId.split("_")) {
            if (!part.equals(channel)) {
                return part;
            }
        }
        return null;
    }

    private JSONObject workgroup(String channelId, String workgroupId) {
        JSONArray list = channels.get(channelId).optJSONArray("workgroupList");
        for (int i = 0; i < list.length(); i++) {
            if (workgroupId.equals(list.optJSONObject(i).optString("id"))) {
                return list.optJSONObject(i);
            }
        }
        return null;
    }

    private String workgroupName(String workgroupId) {
        for (String channelId : channels.keySet()) {
            JSONObject workgroup = workgroup(channelId, workgroupId);
            if (workgroup != null) {
                return workgroup.optString("name");
            }
        }
        return "";
    }

    /**
     * A user's question to a channel with a robot, while no agent takes the session and it waits in
     * no queue: the robot answers with the answer it was given, or offers the work groups' agents.
     */
    private void robot(PacketProtos.Ptf_ChatMessage message) {
        PacketProtos.Ptf_ChatMessageHeader h = message.getChatMsgHeader();
        String channelId = channelOf(h.getSessionId());
        if (channelId == null || !channels.get(channelId).optBoolean("enableRobot")
                || !h.getCreator().equals(userOf(h.getSessionId())) || working.containsKey(h.getSessionId())
                || waiting(h.getSessionId()) != null) {
            return;
        }
        String answer = answers.getOrDefault(channelId, Collections.emptyMap()).get(h.getBody().trim());
        try {
            String body = answer == null ? new JSONObject().put("errCode", 1).toString()
                    : new JSONObject().put("tp", ROBOT_MESSAGE_CONTENT_ONLY)
                    .put("content", new JSONArray().put(new JSONObject().put("text", answer))).toString();
            server.post(PacketProtos.Ptf_ChatMessage.newBuilder().setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader
                    .newBuilder().setSessionId(h.getSessionId()).setCreator("imrobot" + channelId)
                    .setCreatorNickname(channels.get(channelId).optString("robotNickName"))
                    .setSubType(answer == null ? SUB_TYPE_ROBOT_TO_AGENT : SUB_TYPE_AGENT_ROBOT_REPLY).setBody(body)).build());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The work group a session waits in, or null. */
    private String waiting(String sessionId) {
        for (Map.Entry<String, List<String>> queue : queues.entrySet()) {
            if (queue.getValue().contains(sessionId)) {
                return queue.getKey();
            }
        }
        return null;
    }

    private void error(ImServer.Peer peer, PacketProtos.Ptf_Header header, int code, String message) {
        peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header).setCode(code)
                .setMessage(message).build());
    }

    /** The user's session of a channel enters one of its work groups: queued, and told its place. */
    private void enter(ImServer.Peer peer, PacketProtos.Ptf_WorkgroupReq req) {
        String sessionId = req.getSessionId();
        String channelId = channelOf(sessionId);
        if (peer.uid() == null || channelId == null || !peer.uid().equals(userOf(sessionId))
                || workgroup(channelId, req.getWorkgroupId()) == null) {
            error(peer, req.getHeader(), ERR_NOT_AVAILABLE, "no work group " + req.getWorkgroupId());
            return;
        }
        if (agents.getOrDefault(req.getWorkgroupId(), Collections.emptyList()).isEmpty()) {
            error(peer, req.getHeader(), ERR_NO_AGENT, "");
            return;
        }
        List<String> queue = queues.computeIfAbsent(req.getWorkgroupId(), k -> new ArrayList<>());
        int place;
        synchronized (queue) {
            if (!queue.contains(sessionId)) {
                queue.add(sessionId);
            }
            place = queue.indexOf(sessionId) + 1;
        }
        peer.send(13102, PacketProtos.Ptf_WorkgroupRsp.newBuilder().setHeader(req.getHeader()).setSessionId(sessionId)
                .setWorkgroupId(req.getWorkgroupId()).setWaiting(place).build());
    }

    /** The user's session leaves the queue of a work group. */
    private void exit(ImServer.Peer peer, PacketProtos.Ptf_WorkgroupExitReq req) {
        List<String> queue = queues.get(req.getWorkgroupId());
        boolean left;
        if (queue == null || peer.uid() == null || !peer.uid().equals(userOf(req.getSessionId()))) {
            left = false;
        } else {
            synchronized (queue) {
                left = queue.remove(req.getSessionId());
            }
        }
        if (!left) {
            error(peer, req.getHeader(), ERR_NOT_AVAILABLE, "not waiting in " + req.getWorkgroupId());
            return;
        }
        peer.send(13104, PacketProtos.Ptf_WorkgroupExitRsp.newBuilder().setHeader(req.getHeader()).build());
    }

    /** The channels asked for that changed since the version the client holds. */
    private void channels(ImServer.Peer peer, PacketProtos.Ptf_ChannelReq req) {
        PacketProtos.Ptf_ChannelRsp.Builder rsp = PacketProtos.Ptf_ChannelRsp.newBuilder().setHeader(req.getHeader());
        for (Map.Entry<String, Long> asked : req.getChannelIdMap().entrySet()) {
            JSONObject channel = channels.get(asked.getKey());
            if (channel == null || channel.optLong("version") == asked.getValue()) {
                continue;
            }
            PacketProtos.Ptf_Channel.Builder c = PacketProtos.Ptf_Channel.newBuilder().setId(asked.getKey())
                    .setName(channel.optString("name")).setWelcome(channel.optString("welcome"))
                    .setEnableRobot(channel.optBoolean("enableRobot")).setRobotNickName(channel.optString("robotNickName"))
                    .setStatus(1).setVersion(channel.optLong("version"));
            JSONArray list = channel.optJSONArray("workgroupList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject w = list.optJSONObject(i);
                c.addWorkgroups(PacketProtos.Ptf_Workgroup.newBuilder().setChannelId(asked.getKey())
                        .setId(w.optString("id")).setName(w.optString("name")).setWelcome(w.optString("welcome")));
            }
            rsp.addChannels(c);
        }
        peer.send(13118, rsp.build());
    }

    /** The user's agent sessions going on and the sessions of theirs that wait in a queue. */
    private void userSessions(ImServer.Peer peer, PacketProtos.Ptf_UserAgentSessionReq req) {
        PacketProtos.Ptf_UserAgentSessionRsp.Builder rsp = PacketProtos.Ptf_UserAgentSessionRsp.newBuilder().setHeader(req.getHeader());
        for (AgentSession session : working.values()) {
            if (peer.uid() != null && peer.uid().equals(userOf(session.sessionId))) {
                rsp.addSessions(PacketProtos.Ptf_AgentSession.newBuilder().setAgentSessionId(session.id)
                        .setSessionId(session.sessionId).setAgentId(session.agent).setUserId(peer.uid())
                        .setChannelId(channelOf(session.sessionId)).setWorkgroupId(session.workgroupId));
            }
        }
        for (Map.Entry<String, List<String>> queue : queues.entrySet()) {
            synchronized (queue.getValue()) {
                for (int i = 0; i < queue.getValue().size(); i++) {
                    String sessionId = queue.getValue().get(i);
                    if (peer.uid() != null && peer.uid().equals(userOf(sessionId))) {
                        rsp.addWaitings(PacketProtos.Ptf_WaitingSession.newBuilder().setSessionId(sessionId)
                                .setChannelId(channelOf(sessionId)).setWorkgroupId(queue.getKey()).setWaiting(i + 1));
                    }
                }
            }
        }
        peer.send(13110, rsp.build());
    }

    /** The cards of the asked users that are agents here. */
    private void agentCards(ImServer.Peer peer, PacketProtos.Ptf_AgentVCardReq req) {
        PacketProtos.Ptf_AgentVCardRsp.Builder rsp = PacketProtos.Ptf_AgentVCardRsp.newBuilder().setHeader(req.getHeader());
        Map<String, String> found = new LinkedHashMap<>();
        for (String uid : req.getUidsMap().keySet()) {
            for (AgentSession session : held.values()) {
                if (session.agent.equals(uid)) {
                    found.put(uid, channelOf(session.sessionId));
                }
            }
        }
        for (Map.Entry<String, String> agent : found.entrySet()) {
            rsp.addAgents(card(agent.getKey(), agent.getValue()));
        }
        peer.send(13002, rsp.build());
    }

    /** The user rates an agent session of theirs, once: 0 when taken, 1 otherwise. */
    private void comment(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        Map<String, String> params = ImServer.params(exchange);
        AgentSession session = held.get(params.getOrDefault("agentSessionId", ""));
        int code;
        if (uid == null || session == null || !uid.equals(userOf(session.sessionId)) || session.rating != null) {
            code = 1;
        } else {
            session.rating = Integer.valueOf(params.getOrDefault("commentValue", "0"));
            code = 0;
        }
        ImServer.replyJson(exchange, "{\"code\":" + code + "}");
    }
}
