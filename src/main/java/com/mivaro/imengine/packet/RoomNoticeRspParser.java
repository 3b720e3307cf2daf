/*
 * Reads a single room notice response into a RoomNoticeRspEntity, building a RoomNoticeBean from
 * the notice when the response contains one.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.RoomNoticeRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

/**
 * 群公告回复解析
 * 
 */
public class RoomNoticeRspParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // Only a Ptf_RoomNoticeRsp may be passed here, because other message types fail this cast
        // with ClassCastException.
        PacketProtos.Ptf_RoomNoticeRsp roomNoticeRsp = (PacketProtos.Ptf_RoomNoticeRsp)content;
        RoomNoticeRspEntity entity = new RoomNoticeRspEntity();

        // When the response has no notice, the entity is returned with no bean set, so consumers
        // must handle that case rather than expect an empty bean.
        if (roomNoticeRsp.hasNotice())
        {
            PacketProtos.Ptf_RoomNotice ptfNotice = roomNoticeRsp.getNotice();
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

        // 返回实体
        return entity;
    }
}
