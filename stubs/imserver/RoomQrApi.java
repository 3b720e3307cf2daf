// Stand-in for the IM server's group QR codes: a member of a room asks for its code (HTTP
// qr/getRoomQrCode.do, the group info screen's QR code), and whoever scans it checks the room
// (TCP 11037) and joins it (TCP 11039) with that code. It holds the codes it issued, each with its
// room (the rooms of RoomApi) and the member who shared it: a code it does not hold has expired
// (215), one whose sharer left the room no longer works (217); a scanner not in the room sees it
// as one to join (room type -2), joins it unless already in (202), it is full (201) or it is
// another company's inner group (207), and the room's members are told of the join (1806).
package imserver;

import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RoomQrApi {

    private static final int TYPE_CHECK_RSP = 11038;
    private static final int TYPE_JOIN_MESSAGE = 1806;

    private final ImServer server;
    /** code -> {room id, sharer} */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();

    private RoomQrApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        RoomQrApi api = new RoomQrApi(server);
        server.handle("/center/qr/getRoomQrCode.do", api::code);
        server.handlePacket(11037, (peer, body) -> api.check(peer, PacketProtos.Ptf_RoomCheckReq.parseFrom(body)));
        server.handlePacket(11039, (peer, body) -> api.join(peer, PacketProtos.Ptf_RoomJoinReq.parseFrom(body)));
    }

    /** A member's code of a room (a new one when the old is to expire), as the text of the QR code. */
    private void code(HttpExchange exchange) throws IOException {
        Map<String, String> params = ImServer.params(exchange);
        String uid = server.uidOf(exchange);
        String roomId = params.get("roomId");
        if (uid == null || RoomApi.of(server).room(roomId) == null || !server.members(roomId).contains(uid)) {
            ImServer.replyJson(exchange, "{\"code\":10002}");
            return;
        }
        String uuid = null;
        for (Map.Entry<String, String[]> code : codes.entrySet()) {
            if (code.getValue()[0].equals(roomId) && code.getValue()[1].equals(uid)) {
                uuid = code.getKey();
            }
        }
        if (uuid == null || "true".equals(params.get("expire"))) {
            codes.remove(uuid == null ? "" : uuid);
            uuid = UUID.randomUUID().toString().replace("-", "");
            codes.put(uuid, new String[]{roomId, uid});
        }
        String qr = server.startHttp() + "/qr?dy_at=1&uuid=" + uuid;
        ImServer.replyJson(exchange, "{\"code\":0,\"data\":{\"qr\":" + WorkbenchApi.quote(qr)
                + ",\"expire\":0,\"time\":" + System.currentTimeMillis() + "}}");
    }

    /** The room of a code still in force, or the error code of why it is not. */
    private Object roomOf(String uuid) {
        String[] code = codes.get(uuid);
        RoomApi.Room room = code == null ? null : RoomApi.of(server).room(code[0]);
        if (room == null) {
            return 215;
        }
        return server.members(room.id).contains(code[1]) ? room : (Object) 217;
    }

    void check(ImServer.Peer peer, PacketProtos.Ptf_RoomCheckReq req) {
        Object room = roomOf(req.getUuid());
        if (!(room instanceof RoomApi.Room)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), (Integer) room));
            return;
        }
        PacketProtos.Ptf_Room proto = RoomApi.of(server).roomProto((RoomApi.Room) room, peer.uid());
        if (!proto.getIsMember()) {
            proto = proto.toBuilder().setRoomType(-2).build();
        }
        peer.send(TYPE_CHECK_RSP, PacketProtos.Ptf_RoomCheckRsp.newBuilder().setHeader(req.getHeader()).setRoom(proto).build());
    }

    void join(ImServer.Peer peer, PacketProtos.Ptf_RoomJoinReq req) {
        String uid = peer.uid();
        Object found = roomOf(req.getUuid());
        if (!(found instanceof RoomApi.Room)) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), (Integer) found));
            return;
        }
        RoomApi.Room room = (RoomApi.Room) found;
        Set<String> members = new LinkedHashSet<>(server.members(room.id));
        ImServer.Account account = server.account(uid);
        int refused = members.contains(uid) ? 202 : members.size() >= RoomApi.MAX_USERS ? 201
                : account == null || room.inner && !room.company.equals(account.company) ? 207 : 0;
        if (refused != 0) {
            peer.send(ImServer.TYPE_ERROR, error(req.getHeader(), refused));
            return;
        }
        members.add(uid);
        server.addRoom(room.id, members.toArray(new String[0]));
        String sharer = codes.get(req.getUuid())[1];
        PacketProtos.Ptf_RoomJoinMessage.Builder message = PacketProtos.Ptf_RoomJoinMessage.newBuilder().setHeader(req.getHeader())
                .setRoomMsgHeader(PacketProtos.Ptf_RoomMessageHeader.newBuilder().setSessionId(room.id).setCreator(uid)
                        .setCreatorNickname(account.name).setCreateTime(System.currentTimeMillis()))
                .setShareUserId(sharer).setShareNickName(server.nameOf(sharer));
        PacketProtos.Ptf_VCard vcard = OrgApi.of(server).vcard(uid);
        if (vcard != null) {
            message.setVcard(vcard);
        }
        for (String member : members) {
            if (member.equals(uid)) {
                peer.send(TYPE_JOIN_MESSAGE, message.build());
            } else {
                server.sendTo(member, TYPE_JOIN_MESSAGE, message.build());
            }
        }
    }

    private static PacketProtos.Ptf_Error error(PacketProtos.Ptf_Header header, int code) {
        return PacketProtos.Ptf_Error.newBuilder().setHeader(header).setCode(code).setMessage("room code " + code).build();
    }
}
