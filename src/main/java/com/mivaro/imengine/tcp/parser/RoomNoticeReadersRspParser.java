/*
 * Parses the room notice readers response into a RoomNoticeReadersRspEntity. It holds the room id,
 * two size values copied from the response, and one LargeRoomMemberBx per vCard that has a user
 * id. Each of those combines the parsed staff data with the user's room nickname from the
 * signature map.
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeReadersRspEntity;
import com.mivaro.imengine.model.ext.LargeRoomMemberBx;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取房间公告已读、未读列表（带VCard）结果解析
 */

public class RoomNoticeReadersRspParser extends ContentParser {

  @Override
  public ProtocolEntity parse(GeneratedMessageV3 message) {

    PacketProtos.Ptf_RoomNoticeReadersRsp readersRsp =
        (PacketProtos.Ptf_RoomNoticeReadersRsp)message;

    String roomId = readersRsp.getRoomId();

    RoomNoticeReadersRspEntity entity = new RoomNoticeReadersRspEntity();

    List<PacketProtos.Ptf_VCard> vcardsList = readersRsp.getVcardsList();
    Map<String, String> signatureMap = readersRsp.getSignatures();

    ArrayList<LargeRoomMemberBx> beans = new ArrayList<>();
    for (PacketProtos.Ptf_VCard vCard : vcardsList) {
      String userId = vCard.getUserId();
      // Entries with a null or empty user id are skipped, since that id is the key for the
      // nickname lookup.
      if (TextUtils.isEmpty(userId)){
        continue;
      }

      LargeRoomMemberBx bx = new LargeRoomMemberBx();
      bx.setStaffBean(PacketParserUtils.parseGeneratedMessage(vCard));
      // Users with no signature entry get a null room nickname.
      bx.setRoomNickName(signatureMap.get(userId));

      beans.add(bx);
    }

    entity.setRoomId(roomId);
    entity.setMembers(beans);
    entity.setRoomSize(readersRsp.getRoomSize());
    entity.setTotalSize(readersRsp.getTotalSize());

    return entity;
  }
}
