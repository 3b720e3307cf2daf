/*
 * Builds outgoing Ding entities from a message extension. createDingMessageEntity makes a new
 * message with a fresh UUID, the extension's type and JSON body, the attachments and the
 * recipients' jids. createDingReplyEntity makes a reply bound to one session, with its own UUID
 * and the given at-ids passed through as they are.
 */
package com.mivaro.logic.sender;

import com.mivaro.imengine.entity.tcp.DingMessageEntity;
import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.model.DingFileBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;

public class DingMessageFactory {

    public static DingMessageEntity createDingMessageEntity(DingMessageJex ext,
                                                            ArrayList<DingFileBean> pictures,
                                                            ArrayList<DingFileBean> files,
                                                            ArrayList<SmallStaffBean> ding) {
        DingMessageEntity entity = new DingMessageEntity();
        entity.setMsgId(CommonUtils.getUUID());
        entity.setType(ext.getMessageType());
        entity.setBody(ext.toJsonBody());
        entity.setPictures(pictures);
        entity.setFiles(files);
        // Recipients are reduced to their jids in list order, and duplicates are kept; ding must
        // be non-null or the loop throws NullPointerException.
        ArrayList<String> uids = new ArrayList<>();
        for (SmallStaffBean bean : ding) {
            uids.add(bean.getJid());
        }
        entity.setUserIds(uids);
        return entity;
    }

    public static DingReplyEntity createDingReplyEntity(String sessionId, DingMessageJex body, ArrayList<DingFileBean> pictures, ArrayList<String> ding) {
        DingReplyEntity entity = new DingReplyEntity();
        entity.setSessionId(sessionId);
        entity.setId(CommonUtils.getUUID());
        entity.setType(body.getMessageType());
        entity.setBody(body.toJsonBody());
        entity.setPictures(pictures);
        entity.setAtIds(ding);
        return entity;
    }
}
