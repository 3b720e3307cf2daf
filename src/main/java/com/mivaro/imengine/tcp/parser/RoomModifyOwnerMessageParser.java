/*
 * Converts an owner-change room message into a RoomModifyOwnerMessageEntity. The common fields
 * come from the room message header and the message id from the general header. Each result entry
 * pairs a vCard, parsed into a SmallStaffBean, with its integer status, and the operation value is
 * copied unchanged.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyOwnerMessageEntity;
import com.mivaro.imengine.entity.tcp.RoomModifyVcardResultEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomModifyOwnerMessageParser extends ContentParser {

  @Override
  public ProtocolEntity parse(GeneratedMessageV3 message) {
    // A message of any other type makes this cast throw ClassCastException.
    PacketProtos.Ptf_RoomModifyOwnerMessage modifyOwnerMessage =
        (PacketProtos.Ptf_RoomModifyOwnerMessage) message;
    PacketProtos.Ptf_RoomMessageHeader header = modifyOwnerMessage.getRoomMsgHeader();

    RoomModifyOwnerMessageEntity modifyOwnerMessageEntity = new RoomModifyOwnerMessageEntity();
    //解析MessageHeader protobuf
    String sessionId = header.getSessionId();
    String creator = header.getCreator();
    String creatorNickname = header.getCreatorNickname();
    long createTime = header.getCreateTime();
    long roomMsgSeq = header.getSeqId();

    modifyOwnerMessageEntity.setSessionId(sessionId);
    modifyOwnerMessageEntity.setCreator(creator);
    modifyOwnerMessageEntity.setCreatorNickname(creatorNickname);
    modifyOwnerMessageEntity.setTimestamp(createTime);
    // Unlike the other fields, this id is read from the general header rather than the room
    // header.
    modifyOwnerMessageEntity.setMsgId(modifyOwnerMessage.getHeader().getId());
    modifyOwnerMessageEntity.setSeq(roomMsgSeq);

    List<PacketProtos.Ptf_RoomModifyVcardResult> vcardResultList =
        modifyOwnerMessage.getResultList();
    ArrayList<RoomModifyVcardResultEntity> vcardResultEntities = new ArrayList<>();
    // One result entity is made per entry, in received order; an empty result list gives an empty
    // list on the entity.
    for (PacketProtos.Ptf_RoomModifyVcardResult vcardResult : vcardResultList) {
      PacketProtos.Ptf_VCard vcard = vcardResult.getVcard();
      SmallStaffBean smallStaffBean = PacketParserUtils.parseGeneratedMessage(vcard);
      // The status is stored as the raw integer, with no mapping or check here.
      int vcardStatus = vcardResult.getStatus();
      RoomModifyVcardResultEntity vcardResultEntity = new RoomModifyVcardResultEntity();
      vcardResultEntity.setModifyVcard(smallStaffBean);
      vcardResultEntity.setStatus(vcardStatus);
      vcardResultEntities.add(vcardResultEntity);
    }
    modifyOwnerMessageEntity.setVcardResultEntities(vcardResultEntities);
    modifyOwnerMessageEntity.setOperation(modifyOwnerMessage.getOperation());
    return modifyOwnerMessageEntity;
  }
}
