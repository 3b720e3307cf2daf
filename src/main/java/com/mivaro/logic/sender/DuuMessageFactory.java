/*
 * Builds outgoing Duu entities from a message extension. createDuuMessageEntity makes a new
 * message with a fresh UUID, the extension's type and JSON body, the attachments, the caller's
 * method value and the recipients' jids. createDuuReplyEntity makes a reply bound to one session,
 * with its own UUID and the given at-ids passed through as they are.
 */
package com.mivaro.logic.sender;

import com.mivaro.imengine.entity.tcp.DuuMessageEntity;
import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.duu.DuuMessageJex;
import com.mivaro.imengine.model.DuuFileBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.CommonUtils;

import java.util.ArrayList;

public class DuuMessageFactory {

    public static DuuMessageEntity createDuuMessageEntity(DuuMessageJex ext,
                                                            ArrayList<DuuFileBean> pictures,
                                                            ArrayList<DuuFileBean> files,
                                                            ArrayList<SmallStaffBean> duu, int method) {
        DuuMessageEntity entity = new DuuMessageEntity();
        entity.setMsgId(CommonUtils.getUUID());
        entity.setType(ext.getMessageType());
        entity.setBody(ext.toJsonBody());
        entity.setPictures(pictures);
        entity.setFiles(files);
        entity.setMethod(method);
        // Recipients are reduced to their jids in list order, and duplicates are kept; a null duu
        // list makes the loop throw NullPointerException.
        ArrayList<String> uids = new ArrayList<>();
        for (SmallStaffBean bean : duu) {
            uids.add(bean.getJid());
        }
        entity.setUserIds(uids);
        return entity;
    }

    public static DuuReplyEntity createDuuReplyEntity(String sessionId, DuuMessageJex body, ArrayList<DuuFileBean> pictures, ArrayList<String> duu) {
        DuuReplyEntity entity = new DuuReplyEntity();
        entity.setSessionId(sessionId);
        entity.setId(CommonUtils.getUUID());
        entity.setType(body.getMessageType());
        entity.setBody(body.toJsonBody());
        entity.setPictures(pictures);
        entity.setAtIds(duu);
        return entity;
    }
}
