/*
 * Parses one page of room notices into a RoomNoticePageRspEntity: the count reported in the
 * response plus one RoomNoticeBean per notice on this page.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticePageRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class RoomNoticePageRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        // Any other message type makes this cast throw ClassCastException.
        PacketProtos.Ptf_RoomNoticePageRsp roomNoticePageRsp = (PacketProtos.Ptf_RoomNoticePageRsp)message;
        List<PacketProtos.Ptf_RoomNotice> noticesList = roomNoticePageRsp.getNoticesList();

        RoomNoticePageRspEntity entity = new RoomNoticePageRspEntity();
        // The count is taken from the response as is, not computed from the list built below.
        entity.setNoticeCount(roomNoticePageRsp.getNoticeCount());

        ArrayList<RoomNoticeBean> noticeBeans = new ArrayList<>();
        // Each notice is copied field by field in received order; an empty page leaves an empty
        // list.
        for(PacketProtos.Ptf_RoomNotice ptf_roomNotice:noticesList){
            RoomNoticeBean bean = new RoomNoticeBean();
            bean.setRoomId(ptf_roomNotice.getRoomId());
            bean.setNoticeId(ptf_roomNotice.getNoticeId());
            bean.setUserId(ptf_roomNotice.getUserId());
            bean.setTitle(ptf_roomNotice.getTitle());
            bean.setContent(ptf_roomNotice.getContent());
            bean.setDate(ptf_roomNotice.getDate());
            bean.setReadStatus(ptf_roomNotice.getReadStatus());
            bean.setModifier(ptf_roomNotice.getModifier());
            noticeBeans.add(bean);
        }

        entity.setRoomNoticeBeans(noticeBeans);

        return entity;
    }
}
