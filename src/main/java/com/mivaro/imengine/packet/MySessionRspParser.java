/*
 * Converts a single-session pull response into a MySessionEntity that holds one MySessionItem. The
 * session's id, type, archive sequence and delete and recall sequence regions go into a
 * SessionBean. The read region, start, end and max sequences, last active time and @ ids go onto
 * the item itself. A RoomNoticeBean is attached only when the session carries a notice id.
 * MySessionsRspParser repeats this same field mapping for each session of a list response, so a
 * change to one usually has to be mirrored in the other.
 */
package com.mivaro.imengine.packet;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.mivaro.im.server.node.protobuf.PacketProtos;
import com.mivaro.imengine.entity.MySessionEntity;
import com.mivaro.imengine.entity.MySessionItem;
import com.mivaro.imengine.entity.ProtocolEntity;
import com.mivaro.imengine.model.RoomNoticeBean;
import com.mivaro.imengine.model.SessionBean;

/**
 *
 * 拉取我的单会话应答解析
 *
 */
public class MySessionRspParser extends ContentParser{

    /**
     * <pre>
     * 拉取我的单会话应答
     * optional Ptf_Session      session   单会话信息
     * </pre>
     *
     * type: Ptf_MySessionRsp
     */
    @Override
    public ProtocolEntity parse(GeneratedMessage mergedContent) {
        // The cast assumes only Ptf_MySessionRsp content is routed here; any other message type
        // throws ClassCastException.
        PacketProtos.Ptf_MySessionRsp response = (PacketProtos.Ptf_MySessionRsp) mergedContent;

        PacketProtos.Ptf_Session pdfSession = response.getSession();
        MySessionEntity mySessionEntity = new MySessionEntity();

        MySessionItem sessionItem = new MySessionItem();
        SessionBean sessionBean = new SessionBean();
        sessionBean.setSessionId(pdfSession.getSessionId());
        sessionBean.setSessionType(pdfSession.getType());
        sessionBean.setArchSeq(pdfSession.getArchSequence());
        sessionBean.setDeleteRegion(pdfSession.getDeleteSequenceRegion());
        sessionBean.setRecallRegion(pdfSession.getRecallSequenceRegion());
        // The wire flag is inverted: notHint true means notifications are off, so notify stores
        // its negation, e.g. notHint=false gives notify=true.
        sessionBean.setNotify(!pdfSession.getNotHint());
        String noticeId = pdfSession.getNoticeId();
        RoomNoticeBean roomNoticeBean = null;
        // TextUtils.isEmpty is true for both null and the empty string a protobuf getter returns
        // for an unset field, so a session without a notice keeps a null RoomNoticeBean.
        if (!TextUtils.isEmpty(noticeId)) {
            roomNoticeBean = new RoomNoticeBean();

            // The notice is keyed by the session id, which is used as the room id here.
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

        mySessionEntity.setSessionItem(sessionItem);

        return mySessionEntity;
    }

}
