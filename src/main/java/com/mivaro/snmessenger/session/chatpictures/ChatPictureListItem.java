/*
 * Holds one grid entry: the section number that groups it under a header, the time string that
 * header displays, and the media entity the cell shows.
 */
package com.mivaro.snmessenger.session.chatpictures;

import com.mivaro.snmessenger.entity.SessionMediaEntity;

/**
 * 聊天图片列表的子项
 */
public class ChatPictureListItem {
    // 当前item所在分组
    private int mSection;

    // 当前item所属的时间
    private String mTime;

    // 当前item的实体
    private SessionMediaEntity mSessionMediaEntity;

    public int getSection() {
        return mSection;
    }

    public SessionMediaEntity getSessionMediaEntity() {
        return mSessionMediaEntity;
    }

    public String getTime() {
        return mTime;
    }

    public void setSection(int section) {
        this.mSection = section;
    }

    /**
     * Sets the entity that getSessionMediaEntity returns; until called, that getter returns null.
     */
    public void setSessionGalleryEntity(SessionMediaEntity mSessionMediaEntity) {
        this.mSessionMediaEntity = mSessionMediaEntity;
    }

    public void setTime(String time) {
        this.mTime = time;
    }
}
