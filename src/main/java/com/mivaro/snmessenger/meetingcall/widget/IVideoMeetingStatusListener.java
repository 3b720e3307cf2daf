/*
 * Callback the member status view uses to ask for a stream subscription to be retried.
 */
package com.mivaro.snmessenger.meetingcall.widget;

public interface IVideoMeetingStatusListener {
    void onRetryClickListener(String userId, String streamId);
}
