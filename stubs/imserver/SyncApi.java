// Stand-in for the IM server's answers to what the app asks as a login ends and the home screen
// opens (the login screen's version check, LoginUtils' data sync after the login, the session
// list's first calls, the login and client logs), from what the server holds: of these it holds
// nothing (no newer version, rosters, friends, service numbers, workbench roles, emojis, agent, ding
// or duu sessions, cloud disk account; the session settings are ChatApi's, the top sessions MessageQueryApi's,
// the work cards CardApi's, the reminders ReminderApi's, the recently used apps WorkbenchApi's), so each
// answer is the empty one in the format its parser reads; the function list gives the user's granted functions
// and presence tells who is bound. Each is a default: an API of that part registered with
// handle()/handlePacket() answers in its place. The logs it is sent are kept.
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SyncApi {

    private final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());

    private SyncApi() {
    }

    public static void register(ImServer server) {
        SyncApi api = new SyncApi();
        // the login screen: no newer client version
        empty(server, "/center/clientVersion/check.do", "{\"code\":\"1000\"}");
        // the login's and the data sync's calls
        server.handleDefault("/center/cauth/listCAuth.do", exchange -> {
            try {
                ImServer.replyJson(exchange, new JSONObject().put("code", 0)
                        .put("auths", PassportApi.auths(server, server.uidOf(exchange))).toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        empty(server, "/center/company/getAdminAuthInfo.do", "{\"code\":0,\"adminType\":0,\"auths\":{}}");
        empty(server, "/center/isrv/myIsrv.do", "{\"code\":0,\"version\":0,\"data\":[]}");
        empty(server, "/center/roster/getRoster.do", "{\"code\":0,\"data\":{\"version\":0,\"rosterGroups\":[]}}");
        empty(server, "/center/friend/getFriendList.do", "{\"code\":0,\"data\":{\"version\":0,\"friendGroups\":[]}}");
        empty(server, "/mdmobile-admin/workbench/getRoleList.do", "{\"code\":0,\"version\":0,\"result\":[]}");
        empty(server, "/center/emojiOperate/downloadAllEmoji.do",
                "{\"code\":0,\"data\":{\"version\":0,\"totalNumber\":0,\"datalist\":[]}}");
        empty(server, "/center/emojiOperate/obtainPromotionEnable.do", "{\"code\":0,\"data\":{\"enable\":false}}");
        empty(server, "/center/attention/queryAttentionPeople.do", "{\"code\":0,\"data\":{\"version\":0,\"userIdList\":[]}}");
        // the client's and the face manager's logs
        for (String path : new String[]{"/monitor-web/log/submitLog.do", "/monitor-web/log/clickLog.do", "/face/log/anonymous"}) {
            server.handleDefault(path, exchange -> {
                api.logs.add(ImServer.params(exchange));
                ImServer.replyJson(exchange, "{\"code\":0}");
            });
        }

        server.handleDefaultPacket(11053, (peer, body) -> {
            PacketProtos.Ptf_RoomIdChatStatusReq req = PacketProtos.Ptf_RoomIdChatStatusReq.parseFrom(body);
            peer.send(11054, PacketProtos.Ptf_RoomIdChatStatusRsp.newBuilder().setHeader(req.getHeader())
                    .setVersion(req.getVersion()).build());
        });
        server.handleDefaultPacket(13109, (peer, body) -> peer.send(13110, PacketProtos.Ptf_UserAgentSessionRsp
                .newBuilder().setHeader(PacketProtos.Ptf_UserAgentSessionReq.parseFrom(body).getHeader()).build()));
        server.handleDefaultPacket(15019, (peer, body) -> {
            PacketProtos.Ptf_MyDingSessionsMultiQuery query = PacketProtos.Ptf_MyDingSessionsMultiQuery.parseFrom(body);
            peer.send(15020, PacketProtos.Ptf_MyDingSessionsMultiResult.newBuilder().setHeader(query.getHeader())
                    .setPageNo(1).setTotalPages(1).setTimestamp(query.getTimestamp()).build());
        });
        server.handleDefaultPacket(18015, (peer, body) -> {
            PacketProtos.Ptf_MyDuuSessionsMultiQuery query = PacketProtos.Ptf_MyDuuSessionsMultiQuery.parseFrom(body);
            peer.send(18016, PacketProtos.Ptf_MyDuuSessionsMultiResult.newBuilder().setHeader(query.getHeader())
                    .setPageNo(1).setTotalPages(1).setTimestamp(query.getTimestamp()).build());
        });
        server.handleDefaultPacket(10004, (peer, body) -> {
            PacketProtos.Ptf_PresenceReq req = PacketProtos.Ptf_PresenceReq.parseFrom(body);
            PacketProtos.Ptf_PresenceRsp.Builder rsp = PacketProtos.Ptf_PresenceRsp.newBuilder().setHeader(req.getHeader());
            for (String uid : req.getUidList()) {
                rsp.addPresences(PacketProtos.Ptf_Presence.newBuilder().setUserId(uid)
                        .setAvailable(server.boundUsers().contains(uid)));
            }
            peer.send(ContactsApi.TYPE_PRESENCE_RSP, rsp.build());
        });
    }

    private static void empty(ImServer server, String path, String json) {
        server.handleDefault(path, exchange -> ImServer.replyJson(exchange, json));
    }
}
