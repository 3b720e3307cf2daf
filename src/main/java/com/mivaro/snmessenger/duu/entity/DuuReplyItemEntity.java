/*
 * Bundles one reply with its message extension, the id of the session it belongs to and an audio
 * id. It is a plain holder: every field may be null and nothing is checked or derived. It is the
 * element type of the list that the session scroll listener reads replies from.
 */
package com.mivaro.snmessenger.duu.entity;

import com.mivaro.imengine.entity.tcp.DuuReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.duu.DuuMessageJex;

/**
 * @see 回执修改-回复包装类
 */

public class DuuReplyItemEntity {
    private DuuReplyEntity mDuuReplyEntity;
    private DuuMessageJex mDuuMessageJex;
    private String mSessionId;
    private String mAudioId;

    public DuuReplyItemEntity() {
    }

    public String getAudioId() {
        return mAudioId;
    }

    public DuuMessageJex getDuuMessageJex() {
        return mDuuMessageJex;
    }

    public DuuReplyEntity getDuuReplyEntity() {
        return mDuuReplyEntity;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setAudioId(String audioId) {
        mAudioId = audioId;
    }

    public void setDuuMessageJex(DuuMessageJex duuMessageJex) {
        mDuuMessageJex = duuMessageJex;
    }

    public void setDuuReplyEntity(DuuReplyEntity duuReplyEntity) {
        mDuuReplyEntity = duuReplyEntity;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Nested objects are printed through their own toString. The two string fields are wrapped in
     * single quotes, so a null value shows as 'null' and can be told apart from a missing field.
     */
    @Override
    public String toString() {
        return "DuuReplyItemEntity{" +
                "mDuuReplyEntity=" + mDuuReplyEntity +
                ", mDuuMessageJex=" + mDuuMessageJex +
                ", mSessionId='" + mSessionId + '\'' +
                ", mAudioId='" + mAudioId + '\'' +
                '}';
    }
}
