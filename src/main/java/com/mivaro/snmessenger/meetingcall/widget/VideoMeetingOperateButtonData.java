/*
 * Describes one two-state operate button: an icon and label pair for the normal state, a second
 * pair for the reverse state, a click listener and an optional string tag. getIconResId and
 * getName choose a pair by the current state, so changing the state through setState or
 * reverseState switches what a bound view shows on its next refresh. Labels can be given as string
 * resources, resolved once through the application context, or as plain strings.
 */
package com.mivaro.snmessenger.meetingcall.widget;

import android.view.View;

import com.mivaro.snmessenger.SnApp;

public class VideoMeetingOperateButtonData {
    public static final int STATE_UNKNOWN = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_REVERSE = 1;
    /**
     * Candidate values for setTag; this class stores the tag but never compares it.
     */
    public static final String TAG_CLOSE_CAMERA = "TAG_CLOSE_CAMERA";
    public static final String TAG_MUTE_AUDIO = "TAG_MUTE_AUDIO";
    public static final String TAG_LOCK_MEETING = "LOCK_MEETING";
    /**
     * mState only ever holds normal or reverse: it starts normal, setState rejects other values
     * and reverseState writes only those two.
     */
    private int mState = STATE_NORMAL;
    /**
     * Fields ending in 0 are shown in the normal state, fields ending in 1 in the reverse state.
     */
    private int mIconResId0;
    private String mName0;
    private int mIconResId1;
    private String mName1;
    private View.OnClickListener mClickListener;
    private String mTag;

    public VideoMeetingOperateButtonData(int iconResId0, int nameResId0, int iconResId1, int nameResId1,
                                         View.OnClickListener clickListener) {
        mIconResId0 = iconResId0;
        // Resource labels are turned into strings here, once, so the stored text does not follow
        // later resource lookups.
        mName0 = SnApp.getAppContext().getString(nameResId0);
        mIconResId1 = iconResId1;
        mName1 = SnApp.getAppContext().getString(nameResId1);
        mClickListener = clickListener;
    }

    public VideoMeetingOperateButtonData(int iconResId0, String nameStr0, int iconResId1, String nameStr1,
                                         View.OnClickListener clickListener) {
        mIconResId0 = iconResId0;
        mName0 = nameStr0;
        mIconResId1 = iconResId1;
        mName1 = nameStr1;
        mClickListener = clickListener;
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Every state but normal selects the second pair, so after setState(1) this returns
     * mIconResId1.
     */
    public int getIconResId() {
        if (mState == STATE_NORMAL) {
            return mIconResId0;
        } else {
            return mIconResId1;
        }
    }

    public String getName() {
        if (mState == STATE_NORMAL) {
            return mName0;
        } else {
            return mName1;
        }
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        // A value such as -1 (STATE_UNKNOWN) is ignored and the previous state kept.
        if (state != STATE_NORMAL && state != STATE_REVERSE) {
            return;
        }
        mState = state;
    }

    /**
     * Flips 0 to 1 and anything else to 0; it only changes data, so a bound button must be
     * refreshed to show it.
     */
    public void reverseState() {
        if (mState == STATE_NORMAL) {
            mState = STATE_REVERSE;
        } else {
            mState = STATE_NORMAL;
        }
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String operateTag) {
        mTag = operateTag;
    }
}
