/*
 * Permission requests a calendar screen can make, each reporting its outcome through the given
 * CalendarPermissionResultAction callback.
 */
package com.mivaro.calendar;

public interface ICalendarRequestPermission {
    void requestOverlayPermission(CalendarPermissionResultAction permissionsResultAction);
    void requestPermissionsIfNecessary(int promptId,String[] permissions, CalendarPermissionResultAction permissionsResultAction);
    void requestPermissionsIfNecessary(String[] permissions, CalendarPermissionResultAction permissionsResultAction);
    void requestWriteSettingsPermission(CalendarPermissionResultAction permissionsResultAction);

}
