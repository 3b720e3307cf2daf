/*
 * Maps a room member list response to a GetRoomMemberEntity holding the member ids, the list
 * version and a user-id-to-signature map.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.GetRoomMemberEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomMemberRspParser extends ContentParser{

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomMemberRsp roomMemberRsp = (PacketProtos.Ptf_RoomMemberRsp) message;
        List<String> userIdsList = roomMemberRsp.getUserIdsList();
        long version = roomMemberRsp.getVersion();
        //声明返回对象
        GetRoomMemberEntity memberEntity = new GetRoomMemberEntity();
        //设置成员列表
        ArrayList<String> strList = new ArrayList<>();
        // Ids are copied one by one into a fresh list, keeping their order and any duplicates.
        for (String value : userIdsList) {
            strList.add(value);
        }
        memberEntity.setMemberJids(strList);
        //设置版本号
        memberEntity.setVersion(version);
        //设置成员列表签名
        Map<String, String> signatures = roomMemberRsp.getSignatures();
        Map<String, String> map = new HashMap<>();
        // When there are no signatures, the entity still gets an empty map rather than null.
        if (null != signatures && !signatures.isEmpty()) {
            map.putAll(signatures);
        }
        // The entity receives its own HashMap, so editing it never touches the response message.
        memberEntity.setSignatureMap(new HashMap<>(map));
        return memberEntity;
    }
}
