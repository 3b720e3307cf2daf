package tech.veldetor.meeting.somosdk;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Capture sizes accepted by startVideoCapture; the same codes as the media module's.
 */
@IntDef({VideoQuality.SIZE_240x180, VideoQuality.SIZE_320x240, VideoQuality.SIZE_640x480, VideoQuality.SIZE_1280x720})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoQuality {
    int SIZE_240x180 = 2;
    int SIZE_320x240 = 3;
    int SIZE_640x480 = 4;
    int SIZE_1280x720 = 5;
}
