/*
 * Turns the list response of all the user's sessions into a MySessionsEntity. The server timestamp
 * is copied once, then each Ptf_Session is mapped, in wire order, to a MySessionItem with the same
 * field mapping the single-session parser uses. An empty sessions list yields an entity with an
 * empty item list rather than a null result.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MySessionItem;
import com.mivaro.imengine.entity.MySessionsEntity;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 我的所有单会话列表应答解析
 *
 */
public class MySessionsRspParser extends ContentParser{

    /**
     * <pre>
     * 我的所有单会话列表应答
     * optional int64            timestamp   当前用户服务器时间
     * repeated   Ptf_Session     sessions   单会话信息列表
     * </pre>
     *
     * type: Ptf_MySessionsRsp
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        PacketProtos.Ptf_MySessionsRsp response = (PacketProtos.Ptf_MySessionsRsp) mergedContent;

        List<PacketProtos.Ptf_Session> pdfSessions = response.getSessionsList();
        MySessionsEntity mySessionsEntity = new MySessionsEntity();
        // Copied once per response, not per session; an unset timestamp reads as 0.
        mySessionsEntity.setTimestamp(response.getTimestamp());

        // A list is created even when there are no sessions, so the entity is always given a list,
        // possibly empty.
        ArrayList<MySessionItem> sessionItems = new ArrayList<>();
        for(PacketProtos.Ptf_Session pdfSession : pdfSessions){
            MySessionItem sessionItem = new MySessionItem();
            SessionBean sessionBean = new SessionBean();
            sessionBean.setSessionId(pdfSession.getSessionId());
            sessionBean.setSessionType(pdfSession.getType());
            sessionBean.setArchSeq(pdfSession.getArchSequence());
            sessionBean.setDeleteRegion(pdfSession.getDeleteSequenceRegion());
            sessionBean.setRecallRegion(pdfSession.getRecallSequenceRegion());
            // Inverted flag: notHint=true is stored as notify=false.
            sessionBean.setNotify(!pdfSession.getNotHint());
            String noticeId = pdfSession.getNoticeId();
            // Declared inside the loop so a notice built for one session can never carry over to
            // the next session.
            RoomNoticeBean roomNoticeBean = null;
            // An unset notice id reads as the empty string, which isEmpty rejects, leaving
            // roomNoticeBean null for that session.
            if (!TextUtils.isEmpty(noticeId)) {
                roomNoticeBean = new RoomNoticeBean();

                roomNoticeBean.setRoomId(pdfSession.getSessionId());
                roomNoticeBean.setNoticeId(noticeId);
                roomNoticeBean.setReadStatus(pdfSession.getNoticeStatus());
            }
            sessionItem.setSessionBean(sessionBean);

            sessionItem.setEndSeq(pdfSession.getEndSequence());
            sessionItem.setLastActiveTime(pdfSession.getLastActiveTime());
            sessionItem.setMaxSequence(pdfSession.getMaxSequence());
            sessionItem.setReadRegion(pdfSession.getReadSequenceRegion());
            sessionItem.setStartSeq(pdfSession.getStartSequence());

            sessionItem.setAtIds(pdfSession.getAtIdList());
            sessionItem.setRoomNoticeBean(roomNoticeBean);

            // Items keep the order in which the server sent the sessions.
            sessionItems.add(sessionItem);
        }
        mySessionsEntity.setSessionItems(sessionItems);

        return mySessionsEntity;
    }

}
