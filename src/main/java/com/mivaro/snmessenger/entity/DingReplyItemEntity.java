/*
 * Groups a DingReplyEntity, a DingMessageJex, a session id and an audio id into one mutable
 * holder. It has getters, setters and a toString that prints all four fields. It does not
 * implement Parcelable, so it can't be put into a Bundle or Intent as it stands.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.tcp.DingReplyEntity;
import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;

/**
 * 叮信已回复的- ItemView实体
 */
public class DingReplyItemEntity {

    /**
     * Every field starts null, because the only constructor sets nothing.
     */
    private DingReplyEntity mDingReplyEntity;
    private DingMessageJex mDingMessageJex;
    private String mSessionId;
    private String mAudioId;

    public DingReplyItemEntity() {}

    public String getAudioId() {
        return mAudioId;
    }

    public DingMessageJex getDingMessageJex() {
        return mDingMessageJex;
    }

    public DingReplyEntity getDingReplyEntity() {
        return mDingReplyEntity;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setAudioId(String audioId) {
        mAudioId = audioId;
    }

    public void setDingMessageJex(DingMessageJex dmj) {
        mDingMessageJex = dmj;
    }

    public void setDingReplyEntity(DingReplyEntity dre) {
        mDingReplyEntity = dre;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        return "DingReplyItemEntity{" +
                "mDingReplyEntity=" + mDingReplyEntity +
                ", mDingMessageJex=" + mDingMessageJex +
                ", mSessionId='" + mSessionId + '\'' +
                ", mAudioId='" + mAudioId + '\'' +
                '}';
    }
}
