/*
 * Turns a room number search toggle message into a RoomNumberEnableSearchMessageEntity. It carries
 * the room header's session, creator, timestamp and sequence, the enable flag, and the general
 * header's message id.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNumberEnableSearchMessageEntity;

public class RoomNumberEnableSearchMessageParser extends ContentParser {

  @Override
  public ProtocolEntity parse(GeneratedMessageV3 message) {
    PacketProtos.Ptf_RoomNumberEnableSearchMessage enableSearchMessage =
        (PacketProtos.Ptf_RoomNumberEnableSearchMessage) message;
    // Session, creator, timestamp and sequence all come from this room header; only the message id
    // is taken from the general header below.
    PacketProtos.Ptf_RoomMessageHeader header = enableSearchMessage.getRoomMsgHeader();

    //解析MessageHeader protobuf
    String sessionId = header.getSessionId();
    String creator = header.getCreator();
    String creatorNickname = header.getCreatorNickname();
    long createTime = header.getCreateTime();
    long roomMsgSeq = header.getSeqId();

    RoomNumberEnableSearchMessageEntity searchMessageEntity = new RoomNumberEnableSearchMessageEntity();
    searchMessageEntity.setSessionId(sessionId);
    searchMessageEntity.setCreator(creator);
    searchMessageEntity.setCreatorNickname(creatorNickname);
    searchMessageEntity.setTimestamp(createTime);
    searchMessageEntity.setSeq(roomMsgSeq);

    // The flag is copied as sent, and an unset bool reads as false.
    searchMessageEntity.setEnable(enableSearchMessage.getEnable());
    searchMessageEntity.setMsgId(enableSearchMessage.getHeader().getId());
    return searchMessageEntity;
  }
}
