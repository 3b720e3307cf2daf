/*
 * Converts a room notice notification into a RoomNoticeNotifyEntity that carries the action, the
 * room id and, when present, the notice itself as a RoomNoticeBean.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeNotifyEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

public class RoomNoticeNotifyParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {

        PacketProtos.Ptf_RoomNoticeNotify notify = (PacketProtos.Ptf_RoomNoticeNotify)message;

        RoomNoticeNotifyEntity notifyEntity = new RoomNoticeNotifyEntity();
        // The action value is copied raw; this parser does not interpret it.
        notifyEntity.setAction(notify.getAction());
        notifyEntity.setRoomId(notify.getRoomId());

        // hasNotice tests whether the notice field was sent. When it was not, no bean is set, so
        // code that reads the entity must handle a missing notice.
        if(notify.hasNotice()){

            PacketProtos.Ptf_RoomNotice ptf_roomNotice = notify.getNotice();

            RoomNoticeBean bean = new RoomNoticeBean();
            bean.setRoomId(ptf_roomNotice.getRoomId());
            bean.setNoticeId(ptf_roomNotice.getNoticeId());
            bean.setUserId(ptf_roomNotice.getUserId());
            bean.setTitle(ptf_roomNotice.getTitle());
            bean.setContent(ptf_roomNotice.getContent());
            bean.setDate(ptf_roomNotice.getDate());
            bean.setReadStatus(ptf_roomNotice.getReadStatus());
            bean.setModifier(ptf_roomNotice.getModifier());
            notifyEntity.setRoomNoticeBean(bean);
        }

        return notifyEntity;
    }
}
