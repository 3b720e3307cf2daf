/*
 * Holds a topic's long id and name, formatted for display.
 */
package com.mivaro.snmessenger.entity;

import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

/**
 * 主题实体类
 */

public class TopicEntity {
    private long mId;
    private String mName;

    public TopicEntity(long id, String name) {
        mId = id;
        mName = name;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setJid(long id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        // Reads the pattern through the app-wide context on each call; the name goes in as the
        // first format argument and the id as the second.
        return SnApp.getAppContext().getString(R.string.topic_pattern_format, mName, mId);
    }
}
