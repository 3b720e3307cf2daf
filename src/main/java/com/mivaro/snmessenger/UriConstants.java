/*
 * Holds path constants for calendar-driven live, audio and video meeting actions and for opening a
 * session, plus full URIs made by prefixing IM_URI to each path. IM_URI is a non-final static, but
 * the composed URI constants are computed once when the class initializes. Assigning IM_URI later
 * changes only code that reads IM_URI itself, never these URI values.
 */
package com.mivaro.snmessenger;

public class UriConstants {
    public static final String CALENDAR_CREATE_LIVE_PATH = "/calendar/create/live";
    public static final String CALENDAR_CREATE_PRE_LIVE_PATH = "/calendar/create/preLive";
    public static final String CALENDAR_CREATE_AUDIO_MEETING_PATH = "/calendar/create/audioMeeting";
    public static final String CALENDAR_ENTER_PRE_AUDIO_MEETING_PATH = "/calendar/enter/preAudioMeeting";
    public static final String CALENDAR_CREATE_VIDEO_MEETING_PATH = "/calendar/create/videoMeeting";
    public static final String CALENDAR_ENTER_PRE_VIDEO_MEETING_PATH = "/calendar/enter/preVideoMeeting";
    public static final String URI_OPEN_SESSION_PATH = "/opensession";

    public static String IM_URI = "imapp://im.example";
    public static final String URI_CALENDAR_CREATE_LIVE = IM_URI + CALENDAR_CREATE_LIVE_PATH;
    public static final String URI_CALENDAR_CREATE_PRE_LIVE = IM_URI + CALENDAR_CREATE_PRE_LIVE_PATH;
    public static final String URI_CALENDAR_CREATE_AUDIO_MEETING = IM_URI + CALENDAR_CREATE_AUDIO_MEETING_PATH;
    public static final String URI_CALENDAR_ENTER_PRE_AUDIO_MEETING = IM_URI + CALENDAR_ENTER_PRE_AUDIO_MEETING_PATH;
    public static final String URI_CALENDAR_CREATE_VIDEO_MEETING = IM_URI + CALENDAR_CREATE_VIDEO_MEETING_PATH;
    public static final String URI_CALENDAR_ENTER_PRE_VIDEO_MEETING = IM_URI + CALENDAR_ENTER_PRE_VIDEO_MEETING_PATH;
}
