package tech.veldetor.meeting.somosdk;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Recording qualities accepted by startAudioRecording.
 */
@IntDef({AudioRecordQuality.LOW, AudioRecordQuality.MEDIUM, AudioRecordQuality.HIGH})
@Retention(RetentionPolicy.SOURCE)
public @interface AudioRecordQuality {
    int LOW = 0;
    int MEDIUM = 1;
    int HIGH = 2;
}
