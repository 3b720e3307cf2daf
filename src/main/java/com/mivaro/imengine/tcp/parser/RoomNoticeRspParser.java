/*
 * Converts a room notice response into a RoomNoticeRspEntity, attaching a RoomNoticeBean only when
 * the response carries a notice.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

public class RoomNoticeRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {

        // The cast throws ClassCastException for any other message type.
        PacketProtos.Ptf_RoomNoticeRsp newest_notice_rsp = (PacketProtos.Ptf_RoomNoticeRsp)message;

        RoomNoticeRspEntity rspEntity = new RoomNoticeRspEntity();

        // Without a notice, the entity is returned with no bean set, so callers must handle that
        // case. With one, all eight notice fields are copied the same way as in the other notice
        // parsers.
        if(newest_notice_rsp.hasNotice()){
            PacketProtos.Ptf_RoomNotice ptf_roomNotice = newest_notice_rsp.getNotice();

            RoomNoticeBean bean = new RoomNoticeBean();
            bean.setRoomId(ptf_roomNotice.getRoomId());
            bean.setNoticeId(ptf_roomNotice.getNoticeId());
            bean.setUserId(ptf_roomNotice.getUserId());
            bean.setTitle(ptf_roomNotice.getTitle());
            bean.setContent(ptf_roomNotice.getContent());
            bean.setDate(ptf_roomNotice.getDate());
            bean.setReadStatus(ptf_roomNotice.getReadStatus());
            bean.setModifier(ptf_roomNotice.getModifier());
            rspEntity.setRoomNoticeBean(bean);
        }

        return rspEntity;
    }
}
