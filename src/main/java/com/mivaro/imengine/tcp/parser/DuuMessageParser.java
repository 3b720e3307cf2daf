/*
 * Turns a Ptf_DuuMessage protobuf into a DuuMessageEntity. The message id comes from the generic
 * packet header, while session, creator, nickname and create time come from the separate Duu
 * header. Attached files and pictures are each rebuilt as a list of DuuFileBean objects stamped
 * with the message's session id. Recipient user ids and the method are then copied across.
 */
package com.mivaro.imengine.tcp.parser;

import com.google.protobuf.GeneratedMessageV3;
import com.mivaro.im.server.node.protobuf.PacketProtos.*;
import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.DuuFileBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈消息解析器
 *
 */
public class DuuMessageParser extends ContentParser {
    @Override
    public ProtocolEntity parse(GeneratedMessageV3 message) {
        Ptf_DuuMessage duuMessage = (Ptf_DuuMessage) message;

        DuuMessageEntity entity = new DuuMessageEntity();

        entity.setMsgId(duuMessage.getHeader().getId());

        Ptf_DuuMessageHeader duuHeader = duuMessage.getDuuHeader();
        // Kept in a local because every file and picture bean built below is tagged with this same
        // session id.
        String sessionId = duuHeader.getSessionId();
        entity.setSessionId(sessionId);
        entity.setCreator(duuHeader.getCreator());
        entity.setCreatorNick(duuHeader.getCreatorNickname());
        entity.setCreateTime(duuHeader.getCreateTime());

        entity.setBody(duuMessage.getBody());
        entity.setType(duuMessage.getType());

        List<Ptf_DuuFile> filesList = duuMessage.getFilesList();
        ArrayList<DuuFileBean> files = new ArrayList<>();
        DuuFileBean duuFileBean;
        // Files keep the type sent in the packet; an empty files list still gives the entity an
        // empty, non-null list.
        for (Ptf_DuuFile item : filesList) {
            duuFileBean = new DuuFileBean();
            duuFileBean.setSessionId(sessionId);
            duuFileBean.setName(item.getName());
            duuFileBean.setId(item.getId());
            duuFileBean.setSize(item.getSize());
            duuFileBean.setType(item.getType());
            files.add(duuFileBean);
        }
        entity.setFiles(files);

        List<Ptf_DuuFile> picsList = duuMessage.getPicsList();
        ArrayList<DuuFileBean> pictures = new ArrayList<>();
        DuuFileBean picture;
        for (Ptf_DuuFile item : picsList) {
            picture = new DuuFileBean();
            picture.setSessionId(sessionId);
            picture.setName(item.getName());
            picture.setId(item.getId());
            picture.setSize(item.getSize());
            // pictures always carry the fixed picture type
            picture.setType(1000);

            pictures.add(picture);
        }
        entity.setPictures(pictures);

        List<String> userIdList = duuMessage.getUserIdsList();
        // With no user ids, setUserIds is not called, so the entity keeps its own default rather
        // than an empty list; when ids exist they go in a new ArrayList instead of the protobuf's
        // list.
        if (!userIdList.isEmpty()) {
            entity.setUserIds(new ArrayList<>(userIdList));
        }

        entity.setMethod(duuMessage.getMethod());

        return entity;
    }
}
