// Stand-in for the messenger server's service-number API (isrv/myIsrv.do, isrv/listIsrv.do,
// isrv/getIsrvInfo.do, and iapp/subApp.do / iapp/unsubApp.do, which subscribe to a service number):
// it holds the service numbers its caller adds and each user's subscriptions, lists the subscribed
// ones (with a version that changes on each subscribe or unsubscribe), finds service numbers by name
// and answers a service number's details, with the menu its caller gives it (menuList: items of a
// name, leaf, and a leaf's type, value and links, or a submenu's child items). A service number talks to its subscribers over the IM
// server, in the one-to-one session of its code and the user's uid: what its caller has it send
// (to a subscriber only) is stored there and sent to the user as a service message (of text), and
// what a subscriber sends it there is stored and answered with the message's receipt. A user answers an apply
// request that a service number's message carries (isrv/applymsg/confirmApply.do: its request id and the
// answer's status), and the answers of request ids are read back (queryApplyStatus.do: 0 for one not answered).
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceNumberApi {

    private static final Map<ImServer, ServiceNumberApi> APIS = Collections.synchronizedMap(new WeakHashMap<>());

    private final ImServer server;
    private final Map<String, JSONObject> services = new ConcurrentHashMap<>();
    /** The answers given to apply requests, by request id. */
    private final Map<String, Integer> applies = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final Map<String, Long> versions = new ConcurrentHashMap<>();
    private final long start = System.currentTimeMillis();

    private ServiceNumberApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        ServiceNumberApi api = new ServiceNumberApi(server);
        APIS.put(server, api);
        server.handle("/center/isrv/myIsrv.do", api::mine);
        server.handle("/center/isrv/listIsrv.do", api::find);
        server.handle("/center/isrv/getIsrvInfo.do", api::info);
        server.handle("/center/iapp/subApp.do", exchange -> api.subscribe(exchange, true));
        server.handle("/center/iapp/unsubApp.do", exchange -> api.subscribe(exchange, false));
        server.handlePacket(TYPE_SERVICE_MESSAGE, api::fromUser);
        server.route("/center/isrv/applymsg/confirmApply.do", api.applies, "msg", (uid, params) -> {
            String reqId = params.getOrDefault("reqId", "");
            if (reqId.isEmpty() || api.applies.containsKey(reqId)) {
                return "{\"code\":1,\"msg\":\"no such request or answered already\"}";
            }
            api.applies.put(reqId, Integer.parseInt(params.getOrDefault("status", "0")));
            return "{\"code\":0}";
        });
        server.route("/center/isrv/applymsg/queryApplyStatus.do", api.applies, "msg", (uid, params) -> {
            JSONObject data = new JSONObject();
            for (String reqId : params.getOrDefault("requestIdList", "").split(",")) {
                if (!reqId.isEmpty()) {
                    data.put(reqId, api.applies.getOrDefault(reqId, 0));
                }
            }
            return new JSONObject().put("code", 0).put("data", data).toString();
        });
    }

    /** The service-number API of a server (after its startHttp). */
    public static ServiceNumberApi of(ImServer server) {
        return APIS.get(server);
    }

    /** Holds a service number. */
    public void addService(String code, String name, String description) {
        try {
            services.put(code, new JSONObject().put("iServiceCode", code).put("name", name)
                    .put("description", description));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Gives a held service number its menu (a JSON array of menu items, as the service's admins set it). */
    public void menu(String code, String menuList) {
        try {
            services.get(code).put("menuList", new org.json.JSONArray(menuList));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A service number's message (the engine's service sub type), here of text (its "tp"). */
    private static final int SUB_TYPE_SERVICE = 5;
    private static final int SERVICE_TYPE_TEXT = 1;
    /** The IM packet of a service message. */
    private static final int TYPE_SERVICE_MESSAGE = 1101;

    /** The service number sends a text to a subscriber; false if the user does not subscribe to it. */
    public boolean send(String code, String uid, String text) {
        if (!subscriptions(uid).contains(code)) {
            return false;
        }
        String session = session(code, uid);
        try {
            String body = new JSONObject().put("tp", SERVICE_TYPE_TEXT).put("c", text).toString();
            PacketProtos.Ptf_ChatMessage stored = server.store(PacketProtos.Ptf_ChatMessage.newBuilder()
                    .setChatMsgHeader(PacketProtos.Ptf_ChatMessageHeader.newBuilder().setSessionId(session)
                            .setCreator(code).setCreatorNickname(services.get(code).optString("name"))
                            .setSubType(SUB_TYPE_SERVICE).setBody(body)).build());
            server.sendTo(uid, TYPE_SERVICE_MESSAGE, PacketProtos.Ptf_ServiceMessage.newBuilder().setHeader(stored.getHeader())
                    .setChatMsgHeader(stored.getChatMsgHeader()).setSrvCode(code).build());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return true;
    }

    private static String session(String code, String uid) {
        return code.compareTo(uid) < 0 ? code + "_" + uid : uid + "_" + code;
    }

    /** A subscriber's message to a service number, in their session: stored, and its receipt answered. */
    private void fromUser(ImServer.Peer peer, byte[] packet) throws IOException {
        PacketProtos.Ptf_ServiceMessage message = PacketProtos.Ptf_ServiceMessage.parseFrom(packet);
        PacketProtos.Ptf_ChatMessageHeader h = message.getChatMsgHeader();
        String uid = peer.uid();
        if (uid == null || !subscriptions(uid).contains(message.getSrvCode())
                || !session(message.getSrvCode(), uid).equals(h.getSessionId())) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(message.getHeader())
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not subscribed to " + message.getSrvCode()).build());
            return;
        }
        PacketProtos.Ptf_ChatMessageHeader stored = server.store(PacketProtos.Ptf_ChatMessage.newBuilder()
                .setHeader(message.getHeader()).setChatMsgHeader(h.toBuilder().setCreator(uid)).build()).getChatMsgHeader();
        peer.send(ImServer.TYPE_RECEIPT_REPLY, PacketProtos.Ptf_ReceiptReply.newBuilder().setHeader(message.getHeader())
                .setMsgHeader(PacketProtos.Ptf_MessageHeader.newBuilder().setSessionId(h.getSessionId())
                        .setCreator(uid).setCreateTime(stored.getCreateTime()).setChatType(stored.getChatType()))
                .setSeqRegion(String.valueOf(stored.getSeqId())).setStatus(0).build());
    }

    /** The service numbers a user subscribes to. */
    public Set<String> subscriptions(String uid) {
        return subscriptions.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
    }

    private String json(String code, String uid) {
        try {
            JSONObject service = new JSONObject(services.get(code).toString()).put("isSub", subscriptions(uid).contains(code));
            // the customer-service channel of the service number, if it has one (AgentApi's)
            return service.putOpt("channel", AgentApi.of(server).channelOfService(code)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void mine(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        if (uid == null) {
            ImServer.replyJson(exchange, "{\"code\":10001}");
            return;
        }
        // counted from the server's start, so that no version of an earlier server is taken for it
        long version = start + versions.getOrDefault(uid, 0L);
        if (String.valueOf(version).equals(ImServer.params(exchange).get("version"))) {
            // nothing changed since the client's version
            ImServer.replyJson(exchange, "{\"code\":4}");
            return;
        }
        StringBuilder data = new StringBuilder();
        for (String code : subscriptions(uid)) {
            data.append(data.length() == 0 ? "" : ",").append(json(code, uid));
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"version\":" + version + ",\"data\":[" + data + "]}");
    }

    private void find(HttpExchange exchange) throws IOException {
        String uid = server.uidOf(exchange);
        String name = ImServer.params(exchange).getOrDefault("name", "");
        StringBuilder data = new StringBuilder();
        for (JSONObject service : services.values()) {
            if (service.optString("name").contains(name)) {
                data.append(data.length() == 0 ? "" : ",").append(json(service.optString("iServiceCode"), uid));
            }
        }
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":[" + data + "]}");
    }

    private void info(HttpExchange exchange) throws IOException {
        String code = ImServer.params(exchange).get("code");
        String uid = server.uidOf(exchange);
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":" + (services.containsKey(code) ? json(code, uid) : "{}") + "}");
    }

    private void subscribe(HttpExchange exchange, boolean sub) throws IOException {
        String uid = server.uidOf(exchange);
        String code = ImServer.params(exchange).get("appCode");
        if (uid == null || code == null || !services.containsKey(code)) {
            // argument error
            ImServer.replyJson(exchange, "{\"code\":10004}");
            return;
        }
        if (sub ? subscriptions(uid).add(code) : subscriptions(uid).remove(code)) {
            versions.merge(uid, 1L, Long::sum);
        }
        ImServer.replyJson(exchange, "{\"code\":0}");
    }
}
