/*
 * Converts one page of room notices into a RoomNoticePageRspEntity that holds the notice count
 * from the response plus a list of RoomNoticeBean copies of the notices on this page.
 */
package com.mivaro.imengine.packet;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.entity.RoomNoticePageRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群公告分页回复解析
 * 
 */
public class RoomNoticePageRspParser extends ContentParser
{

    /**
     * @param content 解析的内容
     * @return 返回实体类
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage content)
    {
        PacketProtos.Ptf_RoomNoticePageRsp msg = (PacketProtos.Ptf_RoomNoticePageRsp)content;

        List<PacketProtos.Ptf_RoomNotice> ptfNotices = msg.getNoticesList();
        RoomNoticePageRspEntity entity = new RoomNoticePageRspEntity();
        // The count is stored exactly as the response sends it and is not derived from the list,
        // so it can differ from the number of beans built below; for example, a page of 10 notices
        // can carry a count of 37.
        entity.setNoticeCount(msg.getNoticeCount());
        ArrayList<RoomNoticeBean> roomNoticeBeans = new ArrayList<RoomNoticeBean>();
        // Notices are copied in response order, one bean each, with no filtering; an empty page
        // yields an empty list rather than null.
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
        entity.setRoomNoticeBeans(roomNoticeBeans);

        // 返回实体
        return entity;
    }
}
