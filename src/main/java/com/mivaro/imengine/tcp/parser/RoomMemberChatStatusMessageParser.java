/*
 * Turns a room member chat-status message into a RoomMemberChatStatusMessageEntity. The room
 * message header supplies the session, creator, nickname, timestamp and sequence, and the general
 * header supplies the message id. Each attached vCard becomes a SmallStaffBean through
 * PacketParserUtils, and the operation and chat type are copied as they are.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomMemberChatStatusMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomMemberChatStatusMessageParser extends ContentParser{

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // The caller must pass a Ptf_RoomMemberChatStatusMessage; any other message type makes
        // this cast throw ClassCastException.
        PacketProtos.Ptf_RoomMemberChatStatusMessage chatStatusMessage =
                (PacketProtos.Ptf_RoomMemberChatStatusMessage) message;
        PacketProtos.Ptf_RoomMessageHeader header = chatStatusMessage.getRoomMsgHeader();
        String sessionId = header.getSessionId();
        String creator = header.getCreator();
        String creatorNickname = header.getCreatorNickname();
        long createTime = header.getCreateTime();
        long roomMsgSeq = header.getSeqId();

        RoomMemberChatStatusMessageEntity chatStatusMessageEntity = new RoomMemberChatStatusMessageEntity();
        chatStatusMessageEntity.setSessionId(sessionId);
        chatStatusMessageEntity.setCreator(creator);
        chatStatusMessageEntity.setCreatorNickname(creatorNickname);
        chatStatusMessageEntity.setTimestamp(createTime);
        // This id comes from the general header, not the room header that supplied the other
        // fields.
        chatStatusMessageEntity.setMsgId(chatStatusMessage.getHeader().getId());
        chatStatusMessageEntity.setSeq(roomMsgSeq);

        List<PacketProtos.Ptf_VCard> vCardList = chatStatusMessage.getVcardList();
        ArrayList<SmallStaffBean> list = new ArrayList<>();
        // vCards map one to one in received order, and an empty vCard list gives an empty list,
        // not null.
        for (PacketProtos.Ptf_VCard vCard : vCardList){
            SmallStaffBean smallStaffBean = PacketParserUtils.parseGeneratedMessage(vCard);
            list.add(smallStaffBean);
        }

        chatStatusMessageEntity.setVcards(list);
        chatStatusMessageEntity.setOperation(chatStatusMessage.getOperation());
        chatStatusMessageEntity.setChatType(chatStatusMessage.getChatType());
        return chatStatusMessageEntity;
    }
}
