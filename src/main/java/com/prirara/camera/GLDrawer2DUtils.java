/*
 * Shared constants for the camera rendering code, plus one thread helper: per-quad vertex sizes,
 * four texture-coordinate arrays with matching rotation indices, and separate numeric ranges for
 * error codes (0–12), handler messages (1–27, 101–107) and events (1000–1003), so codes from
 * different groups never collide.
 */
package com.prirara.camera;

import android.os.Build;
import android.os.HandlerThread;

public class GLDrawer2DUtils {
    /**
     * Floats per texture-coordinate array: 4 vertices times 2 components (s, t) gives 8, the
     * length of each TEXCOORD array below.
     */
    public static final int VERTEX_SZ = 8;
    private static final int VERTEX_NUM = 4;
    /**
     * Float.SIZE is 32 bits and Byte.SIZE 8, so this is 4 bytes; times VERTEX_SZ gives 32 bytes
     * for one array.
     */
    public static final int FLOAT_SIZE = Float.SIZE / Byte.SIZE;
    /**
     * Corners in the order (0,0), (1,0), (0,1), (1,1); the other three arrays reuse these four
     * corners in a different vertex order.
     */
    public static final float[] TEXCOORD0 = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    /**
     * Vertex 0 takes (1,0), vertex 1 (1,1), vertex 2 (0,0) and vertex 3 (0,1), TEXCOORD0's
     * vertices 1, 3, 0, 2.
     */
    public static final float[] TEXCOORD90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f
    };
    /**
     * TEXCOORD0 in reverse vertex order, the same as replacing each (s, t) with (1 - s, 1 - t).
     */
    public static final float[] TEXCOORD180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };
    /**
     * Applying the 1, 3, 0, 2 vertex reordering that turns TEXCOORD0 into TEXCOORD90 to
     * TEXCOORD180 gives exactly this array.
     */
    public static final float[] TEXCOORD270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
    };
    /**
     * Indices 0 to 3, in the same order as the TEXCOORD0/90/180/270 arrays above.
     */
    public static final int ROTATE0 = 0;
    public static final int ROTATE90 = 1;
    public static final int ROTATE180 = 2;
    public static final int ROTATE270 = 3;

    /*error code*/
    public static final int ERROR_OK = 0;
    public static final int ERROR_INVALID_PARAMETER = 1;
    public static final int ERROR_FILE_NOT_FOUND = 2;
    public static final int ERROR_FILE_READ = 3;
    public static final int ERROR_JSON_PARSE = 4;
    public static final int ERROR_NO_EFFECT_IN_TEMPLATE = 5;
    public static final int ERROR_EXCEPTION = 6;
    public static final int ERROR_INVALID_SOURCE_FORMAT = 7;
    public static final int ERROR_INVALID_SHADER_CODE = 8;
    public static final int ERROR_FILTER_CREATE = 9;
    public static final int ERROR_GESTURE_PATH_NOT_SET = 10;
    public static final int ERROR_GESTURE_PATH_NOT_FOUND = 11;
    public static final int ERROR_GESTURE_PATH_NO_RESOURCE = 12;
    /*GL Message*/
    private static final int MSG_BASE = 0;
    /**
     * With MSG_BASE at 0 these run 1 to 27, so no message code is 0.
     */
    public static final int MSG_FILTER_ADD = MSG_BASE + 1;
    public static final int MSG_FILTER_REMOVE = MSG_BASE + 2;
    public static final int MSG_FILTER_OUTPUT2SURFACE_CREATE = MSG_BASE + 3;
    public static final int MSG_FILTER_OUTPUT2SURFACE_DELETE = MSG_BASE + 4;
    public static final int MSG_FILTER_UPDATE_PARAMETER = MSG_BASE + 5;
    public static final int MSG_FILTER_SET_PARAM = MSG_BASE + 6;
    public static final int MSG_FILTER_GESTURE_DISPLAY = MSG_BASE + 7;
    public static final int MSG_FILTER_GESTURE_STOP = MSG_BASE + 8;
    public static final int MSG_FILTER_GESTURE_FINISHED = MSG_BASE + 9;
    public static final int MSG_FACEPP_GESTURE_RECOGNIZE = MSG_BASE + 10;
    public static final int MSG_FACEPP_GESTURE_INIT = MSG_BASE + 11;
    public static final int MSG_FACEPP_GESTURE_DESTROY = MSG_BASE + 12;
    public static final int MSG_FACEPP_GESTURE_CONFIG = MSG_BASE + 13;
    public static final int MSG_RELEASE = MSG_BASE + 14;
    public static final int MSG_FACEPP_FACE_DETECT = MSG_BASE + 15;
    public static final int MSG_FACEPP_FACE_DETECT_ADD_STICKER = MSG_BASE + 16;
    public static final int MSG_FACEPP_FACE_DETECT_REMOVE_STICKER = MSG_BASE + 17;
    public static final int MSG_UPDATE_SURFACE_FILTER_INFO = MSG_BASE + 18;
    public static final int MSG_IMAGE_FILTER_ADD = MSG_BASE + 19;
    public static final int MSG_IMAGE_FILTER_REMOVE = MSG_BASE + 20;
    public static final int MSG_BITMAP_UPDATE_IMAGE = MSG_BASE + 21;
    public static final int MSG_URL_UPDATE_IMAGE = MSG_BASE + 22;
    public static final int MSG_URL_UPDATE_MIRROR = MSG_BASE + 23;
    public static final int MSG_PLU_UPDATE_IMAGE = MSG_BASE + 24;
    public static final int MSG_IMAGE_ZOOM = MSG_BASE + 25;
    public static final int MSG_RETURE_RGBA_DATA = MSG_BASE + 26;
    public static final int MSG_URL_UPDATE_MIRROR_TYPE = MSG_BASE + 27;

    /**
     * A second base at 100 puts these codes at 101 to 107, clear of the range above.
     */
    private static final int MSG_FPP_BASE = 100;
    public static final int MSG_FPP_EGL_INIT = MSG_FPP_BASE + 1;
    public static final int MSG_FPP_EGL_RELEASE = MSG_FPP_BASE + 2;
    public static final int MSG_FPP_FD_INIT = MSG_FPP_BASE + 3;
    public static final int MSG_FPP_FD_RELEASE = MSG_FPP_BASE + 4;
    public static final int MSG_FPP_SET_PARAM = MSG_FPP_BASE + 5;
    public static final int MSG_FPP_ADD_STICKER = MSG_FPP_BASE + 6;
    public static final int MSG_FPP_REMOVE_STICKER = MSG_FPP_BASE + 7;


    /* quit the handler thread, safely where the platform supports it */
    public static void quitThread(HandlerThread handlerThread) {
        if (handlerThread != null) {
            // quitSafely exists from API 18 and lets messages already due run before the looper
            // stops; older versions use quit, which drops pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
        }
    }

    /**
     * Event msg must begin with EVENT_
     */
    private static final int EVENT_BASE = 1000;
    /**
     * Starts at EVENT_BASE + 0, so the four events are 1000 to 1003.
     */
    public static final int EVENT_FILTER_ADD = EVENT_BASE + 0;
    public static final int EVENT_GESTURE_ADD = EVENT_BASE + 1;
    public static final int EVENT_GESTURE_FILE_NOT_FOUND = EVENT_BASE + 2;
    public static final int EVENT_GESTURE_UNKNOWN_EXCEPTION = EVENT_BASE + 3;

    /**
     * Type tags: 1 marks a float parameter, 0 an int.
     */
    public static int PARAM_TYPE_FLOAT = 1;
    public static int PARAM_TYPE_INT = 0;
}
