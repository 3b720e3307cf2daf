/*
 * Converts a room member response into a GetRoomMemberEntity holding the member id list and the
 * list version from the response.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.GetRoomMemberEntity;
import com.mivaro.imengine.entity.ProtocolEntity;

import java.util.ArrayList;

/**
 *
 * 解析群成员响应数据
 *
 */
public class RoomMemberRspParser extends ContentParser {
    /**
     * 拿到了返回业务数据单元 --> 可作具体业务处理了
     * type: Ptf_RoomMemberRsp
     *
     * @param mergedContent 待解析的PDF格式数据
     * @return 解析出来的对象
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_RoomMemberRsp roomMemberRsp = (PacketProtos.Ptf_RoomMemberRsp) mergedContent;
        // The ids are copied into a new ArrayList because protobuf's repeated-field list is
        // unmodifiable; a response with no ids gives an empty list.
        ArrayList<String> memberJids = new ArrayList<>(roomMemberRsp.getUserIdsList());
        // An unset version reads as 0.
        long newVersion = roomMemberRsp.getVersion();

        GetRoomMemberEntity resultEntity = new GetRoomMemberEntity();
        resultEntity.setMemberJids(memberJids);
        resultEntity.setVersion(newVersion);

        return resultEntity;
    }
}
