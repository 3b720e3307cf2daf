/*
 * Maps a room notice change notification to a RoomNoticeNotifyEntity. It copies the action and
 * room id and, when the notification carries a notice, adds a RoomNoticeBean built from that
 * notice's fields.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.RoomNoticeNotifyEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

/**
 * 群公告变更通知解析
 * 
 */
public class RoomNoticeNotifyParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_RoomNoticeNotify ptfRoomNoticeNotify = (PacketProtos.Ptf_RoomNoticeNotify)content;
        RoomNoticeNotifyEntity entity = new RoomNoticeNotifyEntity();
        // The action and room id are copied unchanged, with no validation or mapping here.
        entity.setAction(ptfRoomNoticeNotify.getAction());
        entity.setRoomId(ptfRoomNoticeNotify.getRoomId());

        // The notice is optional in the message, and getNotice would return a default instance
        // without this hasNotice check. A notification without a notice therefore leaves the
        // entity's bean unset instead of holding an empty bean.
        if (ptfRoomNoticeNotify.hasNotice())
        {
            PacketProtos.Ptf_RoomNotice ptfNotice = ptfRoomNoticeNotify.getNotice();
            RoomNoticeBean roomNoticeBean = new RoomNoticeBean();
            roomNoticeBean.setRoomId(ptfNotice.getRoomId());
            roomNoticeBean.setNoticeId(ptfNotice.getNoticeId());
            roomNoticeBean.setUserId(ptfNotice.getUserId());
            roomNoticeBean.setTitle(ptfNotice.getTitle());
            roomNoticeBean.setContent(ptfNotice.getContent());
            roomNoticeBean.setDate(ptfNotice.getDate());
            roomNoticeBean.setReadStatus(ptfNotice.getReadStatus());
            entity.setRoomNoticeBean(roomNoticeBean);
        }

        return entity;
    }
}
