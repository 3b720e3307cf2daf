package com.mivaro.calendar;

/**
 * The callback actions used on permissions request.
 */
public interface CalendarPermissionResultAction {
    /**
     * Called when permission is granted.
     */
    void onGranted();

    /**
     * Called when permission is denied.
     */
    void onDenied();
}
