// Stand-in for the IM node's group settings (TCP): the owner of a group (RoomApi's) lets it be
// joined by QR code (11040), shows a watermark (11048), mutes all members (11050), mutes members one
// by one or lets some speak while all are muted (11052), keeps @all to admins (15029), lets it be
// found by its number (11059), lets members copy and forward (11069) and makes it a company's inner
// group or an outer one (11067, told as 18028, to its owner too); each change is kept on the
// room (and in the room that RoomApi lists), answered with its message and told to the members.
// The members' speaking states are listed from what it holds (11055); none where none are set.
package imserver;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;

import java.util.Set;

public final class RoomSettingsApi {

    private final ImServer server;

    private RoomSettingsApi(ImServer server) {
        this.server = server;
    }

    public static void register(ImServer server) {
        RoomSettingsApi api = new RoomSettingsApi(server);
        server.handlePacket(11040, (peer, body) -> {
            PacketProtos.Ptf_RoomQrEnableReq req = PacketProtos.Ptf_RoomQrEnableReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.qrEnable = req.getQrEnable();
                api.told(peer, room, 1807, PacketProtos.Ptf_RoomQrEnableMessage.newBuilder().setHeader(req.getHeader())
                        .setRoomMsgHeader(api.header(room, peer)).setQrEnable(room.qrEnable).build());
            }
        });
        server.handlePacket(11048, (peer, body) -> {
            PacketProtos.Ptf_RoomWatermarkEnableReq req = PacketProtos.Ptf_RoomWatermarkEnableReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.openWatermark = req.getOpenWatermark();
                api.told(peer, room, 1809, PacketProtos.Ptf_RoomWatermarkEnableMessage.newBuilder().setHeader(req.getHeader())
                        .setRoomMsgHeader(api.header(room, peer)).setOpenWatermark(room.openWatermark).build());
            }
        });
        server.handlePacket(11050, (peer, body) -> {
            PacketProtos.Ptf_RoomChatDisableReq req = PacketProtos.Ptf_RoomChatDisableReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.chatDisable = req.getChatDisable();
                api.told(peer, room, 1812, PacketProtos.Ptf_RoomChatDisableMessage.newBuilder().setHeader(req.getHeader())
                        .setRoomMsgHeader(api.header(room, peer)).setChatDisable(room.chatDisable).build());
            }
        });
        server.handlePacket(11052, (peer, body) -> api.memberChatStatus(peer, PacketProtos.Ptf_RoomMemberChatStatusReq.parseFrom(body)));
        server.handlePacket(11055, (peer, body) -> api.chatStatusList(peer, PacketProtos.Ptf_RoomMemberChatStatusListReq.parseFrom(body)));
        server.handlePacket(15029, (peer, body) -> {
            PacketProtos.Ptf_RoomMemberAtAllDisableReq req = PacketProtos.Ptf_RoomMemberAtAllDisableReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.atAllDisable = req.getAtAllDisable();
                api.told(peer, room, 15030, PacketProtos.Ptf_RoomMemberAtAllDisableMessage.newBuilder().setHeader(req.getHeader())
                        .setRoomMsgHeader(api.header(room, peer)).setAtAllDisable(room.atAllDisable).build());
            }
        });
        server.handlePacket(11059, (peer, body) -> {
            PacketProtos.Ptf_RoomNumberEnableSearchReq req = PacketProtos.Ptf_RoomNumberEnableSearchReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.roomNoEnableSearch = req.getEnable();
                api.told(peer, room, 1816, PacketProtos.Ptf_RoomNumberEnableSearchMessage.newBuilder().setHeader(req.getHeader())
                        .setRoomMsgHeader(api.header(room, peer)).setEnable(room.roomNoEnableSearch).build());
            }
        });
        server.handlePacket(11067, (peer, body) -> {
            PacketProtos.Ptf_RoomTypeChangeReq req = PacketProtos.Ptf_RoomTypeChangeReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.inner = req.getIsInnerGroup();
                if (room.inner) {
                    room.company = req.getCompanyCode();
                }
                PacketProtos.Ptf_RoomTypeChangeNotify notice = PacketProtos.Ptf_RoomTypeChangeNotify.newBuilder().setHeader(req.getHeader())
                        .setRoomId(room.id).setIsInnerGroup(room.inner).setCompanyCode(room.company).build();
                // the engine takes the answer as the end of the request and reads nothing of it: every member, the
                // owner too, is told the notice on its own
                peer.send(18028, notice);
                RoomApi.of(server).tell(server.members(room.id), null, 18028, notice.toBuilder()
                        .setHeader(PacketProtos.Ptf_Header.newBuilder().setId("roomtype-" + System.nanoTime())).build());
            }
        });
        server.handlePacket(11069, (peer, body) -> {
            PacketProtos.Ptf_RoomCopyForwardEnableReq req = PacketProtos.Ptf_RoomCopyForwardEnableReq.parseFrom(body);
            RoomApi.Room room = api.owned(peer, req.getHeader(), req.getRoomId());
            if (room != null) {
                room.copyForwardEnable = req.getCopyForwardEnable();
                api.told(peer, room, 1818, PacketProtos.Ptf_RoomCopyForwardEnableMessage.newBuilder().setHeader(req.getHeader())
                        .setRoomMsgHeader(api.header(room, peer)).setCopyForwardEnable(room.copyForwardEnable).build());
            }
        });
    }

    /** The room, when the one who asks owns it; otherwise they are answered with an error. */
    private RoomApi.Room owned(ImServer.Peer peer, PacketProtos.Ptf_Header header, String roomId) {
        RoomApi.Room room = RoomApi.of(server).room(roomId);
        if (room == null || !room.owner.equals(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(header)
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not the owner of " + roomId).build());
            return null;
        }
        return room;
    }

    private PacketProtos.Ptf_RoomMessageHeader header(RoomApi.Room room, ImServer.Peer peer) {
        return RoomApi.of(server).roomHeader(room.id, peer.uid());
    }

    /** Answers the owner with the change's message and tells the other members. */
    private void told(ImServer.Peer peer, RoomApi.Room room, int type, GeneratedMessageV3 message) {
        peer.send(type, message);
        RoomApi.of(server).tell(server.members(room.id), peer.uid(), type, message);
    }

    /** Operation 0 adds, 1 takes off, the users to the muted (chat type 0) or the speaking (1) members. */
    void memberChatStatus(ImServer.Peer peer, PacketProtos.Ptf_RoomMemberChatStatusReq req) {
        RoomApi.Room room = owned(peer, req.getHeader(), req.getRoomId());
        if (room == null) {
            return;
        }
        Set<String> members = server.members(room.id);
        Set<String> set = req.getChatType() == 0 ? room.chatDisabled : room.chatEnabled;
        PacketProtos.Ptf_RoomMemberChatStatusMessage.Builder message = PacketProtos.Ptf_RoomMemberChatStatusMessage.newBuilder()
                .setHeader(req.getHeader()).setRoomMsgHeader(header(room, peer)).setChatType(req.getChatType())
                .setOperation(req.getOperation());
        for (String uid : req.getUserIdList()) {
            ImServer.Account account = server.account(uid);
            if (account != null && members.contains(uid)) {
                if (req.getOperation() == 0) {
                    set.add(uid);
                } else {
                    set.remove(uid);
                }
                message.addVcard(PassportApi.vcard(account));
            }
        }
        told(peer, room, 1815, message.build());
    }

    void chatStatusList(ImServer.Peer peer, PacketProtos.Ptf_RoomMemberChatStatusListReq req) {
        RoomApi.Room room = RoomApi.of(server).room(req.getRoomId());
        if (room == null || !server.members(room.id).contains(peer.uid())) {
            peer.send(ImServer.TYPE_ERROR, PacketProtos.Ptf_Error.newBuilder().setHeader(req.getHeader())
                    .setCode(ImServer.ERR_NOT_MEMBER).setMessage("not a member of " + req.getRoomId()).build());
            return;
        }
        PacketProtos.Ptf_RoomMemberChatStatusListRsp.Builder rsp = PacketProtos.Ptf_RoomMemberChatStatusListRsp.newBuilder()
                .setHeader(req.getHeader()).setRoomId(room.id);
        for (String uid : room.chatDisabled) {
            if (server.account(uid) != null) {
                rsp.addChatDisableVcard(PassportApi.vcard(server.account(uid)));
            }
        }
        for (String uid : room.chatEnabled) {
            if (server.account(uid) != null) {
                rsp.addChatEnableVcard(PassportApi.vcard(server.account(uid)));
            }
        }
        peer.send(11056, rsp.build());
    }
}
