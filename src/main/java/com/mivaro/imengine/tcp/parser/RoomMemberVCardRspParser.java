/*
 * Builds a GetRoomMemberWithVCardEntity from a room member vCard response. Each member pairs staff
 * data parsed from its vCard with a RoomMemberBean that records the room id, the user id and the
 * user's room signature as nick.
 */
package com.mivaro.imengine.tcp.parser;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.GetRoomMemberWithVCardEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.RoomMemberBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.resolver.PacketParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomMemberVCardRspParser extends ContentParser {
  @Override
  public ProtocolEntity parse(GeneratedMessageV3 message) {
    PacketProtos.Ptf_RoomMemberVCardRsp roomMemberVCardRsp = (PacketProtos.Ptf_RoomMemberVCardRsp) message;
    List<PacketProtos.Ptf_VCard> vCardList = roomMemberVCardRsp.getVcardsList();
    //get signature map
    Map<String, String> signatureMap = roomMemberVCardRsp.getSignatures();

    // The same room id is stamped on every member bean built below.
    String roomId = roomMemberVCardRsp.getRoomId();

    //parse data
    ArrayList<RoomMemberBx> beans = new ArrayList<>();
    for (PacketProtos.Ptf_VCard vCard : vCardList) {
      String userId = vCard.getUserId();
      // vCards with a null or empty user id are dropped, so three vCards with one blank id give
      // two members.
      if (TextUtils.isEmpty(userId)){
        continue;
      }

      RoomMemberBx bx = new RoomMemberBx();
      bx.setStaff(PacketParserUtils.parseGeneratedMessage(vCard));

      RoomMemberBean member = new RoomMemberBean();
      member.setRoomJid(roomId);
      member.setJid(userId);
      // Map.get returns null when the user has no signature entry, which leaves the nick null.
      member.setNick(signatureMap.get(userId));

      bx.setMember(member);
      beans.add(bx);
    }

    //return data
    GetRoomMemberWithVCardEntity entity = new GetRoomMemberWithVCardEntity();
    entity.setMembers(beans);
    return entity;
  }
}
