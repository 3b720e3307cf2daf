/*
 * Converts a room QR switch message into a RoomQrEnableMessageEntity. It uses the room header's
 * session, creator, nickname, time and sequence, the QR enable flag, and the message id from the
 * general header.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomQrEnableMessageEntity;

public class RoomQrEnableMessageParser extends ContentParser {

  @Override
  public ProtocolEntity parse(GeneratedMessageV3 message) {
    // Any other message type makes this cast throw ClassCastException.
    PacketProtos.Ptf_RoomQrEnableMessage qrEnableMessage =
        (PacketProtos.Ptf_RoomQrEnableMessage) message;

    RoomQrEnableMessageEntity enableMessageEntity = new RoomQrEnableMessageEntity();

    //解析MessageHeader protobuf
    PacketProtos.Ptf_RoomMessageHeader header = qrEnableMessage.getRoomMsgHeader();
    //判断获取当前qr开关
    boolean qrEnable = qrEnableMessage.getQrEnable();
    //获取房间号
    String sessionId = header.getSessionId();
    //发送者
    String creator = header.getCreator();
    //发送者昵称
    String creatorNickname = header.getCreatorNickname();
    //modify时间
    long createTime = header.getCreateTime();
    //当前状态对应seq
    long roomMsgSeq = header.getSeqId();

    enableMessageEntity.setSessionId(sessionId);
    enableMessageEntity.setCreator(creator);
    enableMessageEntity.setCreatorNickname(creatorNickname);
    enableMessageEntity.setTimestamp(createTime);
    enableMessageEntity.setSeq(roomMsgSeq);
    // The message id is the only value read from the general header rather than the room header.
    enableMessageEntity.setMsgId(qrEnableMessage.getHeader().getId());
    // An unset flag reads as false under protobuf defaults.
    enableMessageEntity.setQrEnable(qrEnable);
    return enableMessageEntity;
  }
}
