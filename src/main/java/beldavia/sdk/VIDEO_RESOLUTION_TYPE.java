/*
 * Names the three selectable video stream resolutions, with no numeric mapping.
 */
package beldavia.sdk;

public enum VIDEO_RESOLUTION_TYPE {
    VIDEO_RESOLUTION_360P, //视频流分辨率360P
    VIDEO_RESOLUTION_540P, //视频流分辨率540P
    VIDEO_RESOLUTION_720P, //视频流分辨率720P


}
