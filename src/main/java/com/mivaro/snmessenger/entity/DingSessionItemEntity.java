/*
 * Groups a DingSessionBean, a DingMessageJex, a session id and an audio id into one mutable
 * holder. It has getters, setters and a toString that prints all four fields. It does not
 * implement Parcelable, so it can't be put into a Bundle or Intent as it stands.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.imengine.entity.tcp.ext.ding.DingMessageJex;
import com.mivaro.imengine.model.DingSessionBean;

/**
 * 叮信已发的- ItemView 实体
 */
public class DingSessionItemEntity {
    /**
     * Every field starts null, because the only constructor sets nothing.
     */
    private DingSessionBean mDingSessionBean;
    private DingMessageJex mDingMessageJex;
    private String mSessionId;
    private String mAudioId;

    public DingSessionItemEntity() {}

    public String getAudioId() {
        return mAudioId;
    }

    public DingMessageJex getDingMessageJex() {
        return mDingMessageJex;
    }

    public DingSessionBean getDingSessionBean() {
        return mDingSessionBean;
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

    public void setDingSessionBean(DingSessionBean dsb) {
        mDingSessionBean = dsb;
    }

    public void setSessionId(String sessionId) {
        mSessionId = sessionId;
    }

    @Override
    public String toString() {
        return "DingSessionItemEntity{" +
                "mDingSessionBean=" + mDingSessionBean +
                ", mDingMessageJex=" + mDingMessageJex +
                ", mSessionId='" + mSessionId + '\'' +
                ", mAudioId='" + mAudioId + '\'' +
                '}';
    }
}
