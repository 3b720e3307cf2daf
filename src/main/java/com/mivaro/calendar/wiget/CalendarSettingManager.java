/*
 * Keeps one process-wide map from calendar id to KalendarEntity, so views can look up a calendar's
 * color and whether its events are shown, and a settings change can flip that visibility in place.
 * The instance is made lazily with double-checked locking on the class. That locking depends on
 * the volatile field, so other threads never see a half-built object.
 */
package com.mivaro.calendar.wiget;

import com.mivaro.imengine.entity.http.KalendarEntity;

import java.util.HashMap;

public class CalendarSettingManager {

    private static volatile CalendarSettingManager sInstance;
    private HashMap<Integer, KalendarEntity> mCalendarMap;

    private CalendarSettingManager() {
        mCalendarMap = new HashMap<>();
    }

    public static CalendarSettingManager getInstance() {
        if (sInstance == null) {
            synchronized (CalendarSettingManager.class) {
                if (sInstance == null) {
                    sInstance = new CalendarSettingManager();
                }
            }
        }
        return sInstance;
    }

    public boolean containsCalendar(int calendarId) {
        return mCalendarMap.containsKey(calendarId);
    }

    public String getCalendarColor(int calendarId) {
        String currentEventColor = null;
        if (mCalendarMap.containsKey(calendarId)) {
            KalendarEntity entity = mCalendarMap.get(calendarId);
            return entity == null ? null : entity.getKalendarColor();
        }
        return currentEventColor;
    }

    /**
     * Unknown ids and null entries count as shown. Otherwise only a showView of exactly 1 shows
     * the calendar, so 0 or any other value hides it.
     */
    public boolean getCalendarShow(int calendarId) {
        boolean isShowCurrentEvent = true;
        if (mCalendarMap.containsKey(calendarId)) {
            KalendarEntity entity = mCalendarMap.get(calendarId);
            isShowCurrentEvent = entity == null || entity.getShowView() == 1;
        }
        return isShowCurrentEvent;
    }

    public void updateCalendarEntity(KalendarEntity addEntity) {
        if (addEntity == null) {
            return ;
        }
        mCalendarMap.put(addEntity.getId(), addEntity);
    }

    /**
     * A missing or null-valued id is removed, which clears any null mapping, and nothing is
     * flagged. Otherwise showView becomes 1 or 0 and the entity is stored again under its own
     * getId().
     */
    public void updateCalendarEntity(int empKalendarId, boolean isCheck) {
        KalendarEntity changeEntity = mCalendarMap.get(empKalendarId);
        if (changeEntity == null) {
            mCalendarMap.remove(empKalendarId);
            return;
        }
        changeEntity.setShowView(isCheck? 1 : 0);
        mCalendarMap.put(changeEntity.getId(), changeEntity);
    }
}
