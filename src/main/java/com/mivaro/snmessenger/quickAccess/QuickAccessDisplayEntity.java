/*
 * Wraps a QuickAccessEntity for display, computing a formatted time string and a message digest
 * once, in the constructor; the getters then return those cached strings. The setters replace
 * fields independently, so setting a new entity does not refresh the time or digest derived from
 * the old one.
 */
package com.mivaro.snmessenger.quickAccess;

import android.content.Context;

import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.entity.tcp.ext.MessageJex;
import com.mivaro.imengine.resolver.MessageResolver;
import com.mivaro.logic.session.SessionTool;

/**
 * 快捷访问展现页用于展现展示数据的实体，对QuickAccessEntity进行二次封装。
 */
public class QuickAccessDisplayEntity {

    private String mDisplayMessage;

    private String mDisplayTime;

    private QuickAccessEntity mQuickAccessEntity;

    /**
     * The entity must not be null: its timestamp is read before generateDigest runs, so the null
     * check there never helps a constructor call.
     */
    public QuickAccessDisplayEntity(Context context, QuickAccessEntity entity) {
    	mQuickAccessEntity = entity;
    	generateDisplayTime(entity.getTimestamp());
    	generateDigest(context);
    }

    private void generateDigest(Context context) {
        if (mQuickAccessEntity == null) {
            return;
        }

        // The stored message type is mapped to a subtype that selects how the body is parsed; when
        // parsing yields null, the digest stays null.
        MessageJex messageJex = MessageResolver.parseMessageJexBySubType(MessageResolver.getMessageSubType(mQuickAccessEntity.getMsgType()),
                false, false, mQuickAccessEntity.getUid(), mQuickAccessEntity.getBody());
        if (messageJex == null) {
            return;
        }
        mDisplayMessage = messageJex.getMessageDigest();
    }

    private void generateDisplayTime(long time) {
    	mDisplayTime = SessionTool.formatDateString(time, true, true);
    }

    public String getDisplayMessage() {
        return mDisplayMessage;
    }

    public String getDisplayTime() {
        return mDisplayTime;
    }

    public QuickAccessEntity getQuickAccessEntity() {
        return mQuickAccessEntity;
    }

    public void setDisplayMessage(String displayMessage) {
        this.mDisplayMessage = displayMessage;
    }

    public void setDisplayTime(String displayTime) {
        this.mDisplayTime = displayTime;
    }

    public void setQuickAccessEntity(QuickAccessEntity quickAccessEntity) {
        this.mQuickAccessEntity = quickAccessEntity;
    }
    
}
