/*
 * Turns a room notice id response into a RoomNoticeIdRspEntity whose list holds one RoomNoticeBean
 * per received notice, with all eight notice fields copied over.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.entity.tcp.RoomNoticeIdRspEntity;
import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class RoomNoticeIdRspParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        PacketProtos.Ptf_RoomNoticeIdRsp noticeIdRsp = (PacketProtos.Ptf_RoomNoticeIdRsp)message;

        List<PacketProtos.Ptf_RoomNotice> noticesList = noticeIdRsp.getNoticesList();

        RoomNoticeIdRspEntity entity = new RoomNoticeIdRspEntity();
        ArrayList<RoomNoticeBean> noticeBeans = new ArrayList<>();
        // Beans keep the response's notice order. The same field-by-field copy appears in the
        // other notice parsers, so a new notice field must be added in each of them.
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

        // An empty notice list still yields an empty list, never null.
        entity.setRoomNoticeBeans(noticeBeans);
        return entity;
    }
}
