/*
 * Pairs a screen meeting entity with a selection flag and holds no logic; the fields stay null and
 * false until they are set.
 */
package com.mivaro.snmessenger.screencast;

import com.mivaro.imengine.entity.http.ScreenMeetingEntity;

public class ScreenMeetingItem {
    private ScreenMeetingEntity mScreenMeetingEntity;

    private boolean mSelected;

    public ScreenMeetingEntity getScreenMeetingEntity() {
        return mScreenMeetingEntity;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setScreenMeetingEntity(ScreenMeetingEntity entity) {
        mScreenMeetingEntity = entity;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
