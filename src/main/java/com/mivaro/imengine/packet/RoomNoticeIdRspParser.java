/*
 * Turns a room notice id response into a RoomNoticeIdRspEntity that carries a list of
 * RoomNoticeBean copies of the notices, in the order the response lists them.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.RoomNoticeIdRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群公告id回复解析
 * 
 */
public class RoomNoticeIdRspParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        // Callers must pass a Ptf_RoomNoticeIdRsp, because any other message type makes this cast
        // throw.
        PacketProtos.Ptf_RoomNoticeIdRsp msg = (PacketProtos.Ptf_RoomNoticeIdRsp)content;

        List<PacketProtos.Ptf_RoomNotice> ptfNotices = msg.getNoticesList();
        RoomNoticeIdRspEntity entity = new RoomNoticeIdRspEntity();
        ArrayList<RoomNoticeBean> roomNoticeBeans = new ArrayList<RoomNoticeBean>();
        // Each notice is copied field by field into a new bean, with no filtering, so the list has
        // exactly one bean per notice in the response.
        for (PacketProtos.Ptf_RoomNotice ptfNotice : ptfNotices)
        {
            RoomNoticeBean roomNoticeBean = new RoomNoticeBean();
            roomNoticeBean.setRoomId(ptfNotice.getRoomId());
            roomNoticeBean.setNoticeId(ptfNotice.getNoticeId());
            roomNoticeBean.setUserId(ptfNotice.getUserId());
            roomNoticeBean.setTitle(ptfNotice.getTitle());
            roomNoticeBean.setContent(ptfNotice.getContent());
            roomNoticeBean.setDate(ptfNotice.getDate());
            roomNoticeBean.setReadStatus(ptfNotice.getReadStatus());
            roomNoticeBeans.add(roomNoticeBean);
        }
        // When the response has no notices, the entity gets an empty list, never null.
        entity.setRoomNoticeBeans(roomNoticeBeans);

        // 返回实体
        return entity;
    }
}
