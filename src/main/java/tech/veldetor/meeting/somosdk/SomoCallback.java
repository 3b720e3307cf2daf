package tech.veldetor.meeting.somosdk;

/**
 * 事件回调
 */
public interface SomoCallback {
    /**
     * @param mid    会议id
     * @param event  事件类型 , see {@link SessionEvent}
     * @param detail 事件
     */
    void onEvent(final long mid, @SessionEvent final int event, final String detail);
}
