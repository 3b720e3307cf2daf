package tech.veldetor.meeting.meetingsdk;

/**
 * Receives the meeting events of the native library: the meeting, the event type and its JSON
 * detail.
 */
public interface MeetingEventListener {
    void onMeetingEvent(long meetingId, int eventType, String detail);
}
