/*
 * Extracts the room from a room-check response and wraps it in a RoomCheckRspEntity.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomCheckRspEntity;
import com.mivaro.imengine.resolver.PacketParserUtils;

public class RoomCheckRspParser extends ContentParser {

    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomCheckRsp packMessage = (PacketProtos.Ptf_RoomCheckRsp) message;
        PacketProtos.Ptf_Room mRoom = packMessage.getRoom();
        RoomCheckRspEntity mRoomCheckRspBean = new RoomCheckRspEntity();
        // Conversion of the nested room is delegated to PacketParserUtils.parseGeneratedMessage.
        // An unset room reaches it as the protobuf default instance, not null.
        mRoomCheckRspBean.setRoomBean(PacketParserUtils.parseGeneratedMessage(mRoom));
        return mRoomCheckRspBean;
    }
}
