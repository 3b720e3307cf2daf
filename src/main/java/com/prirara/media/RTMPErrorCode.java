/*
 * Defines the RTMP layer's negative error constants and maps each of them to a second set of
 * negative return codes.
 */
package com.prirara.media;

public class RTMPErrorCode {
  public final static int ERROR_COMMON = -1;

  public final static int ERROR_NEW_FAIL = -2;

  public final static int ERROR_START_THREAD_FAIL = -3;

  public final static int ERROR_RTMP_CREATE_FAIL = -1000;

  public final static int ERROR_RTMP_HANDSHAKE_FAIL = -1001;

  public final static int ERROR_RTMP_CONNECT_APP_FAIL = -1002;

  public final static int ERROR_RTMP_PUBLISH_STREAM_FAIL = -1003;

  public final static int ERROR_RTMP_PLAY_STREAM_FAIL = -1004;

  public final static int ERROR_RTMP_SEND_AUDIO_FAIL = -1005;

  public final static int ERROR_RTMP_SEND_VIDEO_FAIL = -1006;

  public final static int ERROR_RTMP_ALREADY_PUBLISH = -1007;

  /**
   * Each listed failure maps to one code from -13 to -23, with -22 unused; for example,
   * ERROR_RTMP_HANDSHAKE_FAIL (-1001) gives -16. ERROR_COMMON and any unlisted value fall to the
   * default.
   */
  public static int getErrorCode(int errorCode) {
    int ret;
    switch (errorCode) {
    case ERROR_NEW_FAIL:
      ret = -13;
      break;
    case ERROR_START_THREAD_FAIL:
      ret = -14;
      break;
    case ERROR_RTMP_CREATE_FAIL:
      ret = -15;
      break;
    case ERROR_RTMP_HANDSHAKE_FAIL:
      ret = -16;
      break;
    case ERROR_RTMP_CONNECT_APP_FAIL:
      ret = -17;
      break;
    case ERROR_RTMP_PUBLISH_STREAM_FAIL:
      ret = -18;
      break;
    case ERROR_RTMP_PLAY_STREAM_FAIL:
      ret = -19;
      break;
    case ERROR_RTMP_SEND_AUDIO_FAIL:
      ret = -20;
      break;
    case ERROR_RTMP_SEND_VIDEO_FAIL:
      ret = -21;
      break;
    case ERROR_RTMP_ALREADY_PUBLISH:
      ret = -23;
      break;
    default:
      ret = -1003;
      break;
    }
    return ret;
  }

}
