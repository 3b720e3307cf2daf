/*
 * Converts a room member signature response into a GetRoomMemberSignatureEntity that holds one
 * RoomMemberBean per map entry, plus the response version.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.GetRoomMemberSignatureEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.RoomMemberBean;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class RoomMemberSignatureRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // Any other message type makes this cast throw ClassCastException.
        PacketProtos.Ptf_RoomMemberSignatureRsp signatureRsp = (PacketProtos.Ptf_RoomMemberSignatureRsp) message;
        //获取map集合
        Map<String, String> signatures = signatureRsp.getSignatures();
        ArrayList<RoomMemberBean> memberBeanLinkedList = new ArrayList<>();
        //获取键值对集合
        Set<Entry<String, String>> entries = signatures.entrySet();
        // Each key becomes the member's jid and its signature value is stored as the nick; beans
        // follow the map's iteration order, and an empty map gives an empty member list.
        for (Entry<String, String> signature : entries) {
            RoomMemberBean memberBean = new RoomMemberBean();
            memberBean.setJid(signature.getKey());
            memberBean.setNick(signature.getValue());
            memberBeanLinkedList.add(memberBean);
        }
        GetRoomMemberSignatureEntity signatureEntity = new GetRoomMemberSignatureEntity();
        signatureEntity.setMembers(memberBeanLinkedList);
        signatureEntity.setVersion(signatureRsp.getVersion());
        return signatureEntity;
    }
}
