/*
 * Keeps the one meeting the app treats as current, in a shared instance from getInstance whose
 * instance methods all lock on that instance. setCurrentMeeting replaces it and, when the old
 * meeting differs, posts a CloseMeetingEvent through EventManager. Both noticeMeetingFinished
 * overloads only clear it, posting nothing. The match methods test an incoming type and id, or a
 * sender and content, against it. The constructor also sets a static flag from total memory, CPU
 * core count and maximum CPU frequency.
 */
package com.mivaro.snmessenger.meetingcall;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.CustomDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class MeetingManager {
    private static final boolean ENABLE_NINE_SQUARE = false;
    private static final int SQUARE_CONFIG_STANDARD_RAM = 0;
    private static final int SQUARE_CONFIG_STANDARD_CPU_CORE = 8;
    private static final int SQUARE_CONFIG_STANDARD_KHZ = 2000000;

    private static volatile boolean sShowNineSquareFlag;
    private static MeetingManager sInstance;

    private MeetingInfo mCurrentMeeting;
    private List<String> mInviteIds = new ArrayList<>();

    public MeetingManager() {
        setShowNineSquareViewFlag();
    }

    /**
     * Posts nothing when no meeting is set; otherwise the event carries the old meeting's type and
     * id plus the given flag.
     */
    private synchronized void closeCurrentMeeting(boolean renderedFoldTips) {
        if (mCurrentMeeting != null) {
            UiEvents.CloseMeetingEvent event = new UiEvents.CloseMeetingEvent(
                    mCurrentMeeting.getLocalType(), mCurrentMeeting.getMeetingId(),
                    renderedFoldTips);
            EventManager.postEvent(event);
        }
    }

    public static MeetingManager getInstance() {
        synchronized (MeetingManager.class) {
            if (sInstance == null) {
                sInstance = new MeetingManager();
            }
            return sInstance;
        }
    }

    private static void setShowNineSquareViewFlag() {
        DeviceInfo info = DeviceInfo.getInstance();
        // All three thresholds must hold: a device with 8 cores at 2,000,000 kHz passes, and one
        // with 4 cores fails at any speed. With the memory threshold at 0, that check passes for
        // any non-negative total.
        sShowNineSquareFlag =
                info.getTotalMemory() >= SQUARE_CONFIG_STANDARD_RAM
                        && info.getNumberOfCPUCores() >= SQUARE_CONFIG_STANDARD_CPU_CORE
                        && info.getCPUMaxFreqKHz() >= SQUARE_CONFIG_STANDARD_KHZ;
    }

    public static void showAlreadyInMeetingDialog(final Activity activity) {
        // Calls getLocalType on the current meeting without a null check, so a meeting must be set
        // before this runs.
        MeetingInfo meetingInfo = MeetingManager.getInstance().getCurrentMeeting();
        MeetingTools.getMeetingNameByType(meetingInfo.getLocalType());
        String message = activity.getString(R.string.in_meeting_try_again_after_end);

        CustomDialogFragment dialog = new CustomDialogFragment.SingleButtonBuilder(activity)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MeetingTools.recoverCurrentMeeting(activity);
                    }
                }).create();

        dialog.show(activity.getFragmentManager(), null);
        dialog.setCancelable(false);
    }

    public static boolean getShowNineSquareFlag() {
        return false;
    }

    public synchronized MeetingInfo getCurrentMeeting() {
        return mCurrentMeeting;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in later calls; the lock covers
     * only fetching the reference.
     */
    public synchronized List<String> getInviteIds() {
        return mInviteIds;
    }

    public synchronized boolean matchCurrentMeeting(int localType, String meetingId) {
        if (mCurrentMeeting == null) {
            return false;
        }
        return mCurrentMeeting.match(localType, meetingId);
    }

    /**
     * Compares the id only and ignores the type, while the overload below requires both to match.
     */
    public synchronized void noticeMeetingFinished(String meetingId) {
        if (mCurrentMeeting != null && TextUtils.equals(mCurrentMeeting.getMeetingId(), meetingId)) {
            mCurrentMeeting = null;
        }
    }

    /**
     * Example with current (1,"a"): setting (2,"a") posts a close with true, (1,"b") posts a close
     * with false, and (1,"a") posts nothing. Null posts a close with true and then clears the
     * field. The new value is stored in every case.
     */
    public synchronized void setCurrentMeeting(MeetingInfo meetingInfo) {
        if (meetingInfo == null) {
            closeCurrentMeeting(true);
        } else {
            if (mCurrentMeeting != null) {
                if (meetingInfo.getLocalType() != mCurrentMeeting.getLocalType()) {
                    closeCurrentMeeting(true);
                } else if (!TextUtils.equals(meetingInfo.getMeetingId(), mCurrentMeeting.getMeetingId())) {
                    closeCurrentMeeting(false);
                }
            }
        }
        mCurrentMeeting = meetingInfo;
    }

    public synchronized boolean matchCurrentMeeting(String senderId, String content) {
        if (mCurrentMeeting == null) {
            return false;
        }
        // Only a LiveMeetingInfo can match by sender and content; any other current meeting gives
        // false.
        if (!(mCurrentMeeting instanceof LiveMeetingInfo)) {
            return false;
        }
        LiveMeetingInfo liveMeetingInfo = (LiveMeetingInfo) mCurrentMeeting;
        return liveMeetingInfo.match(senderId, content);
    }

    public synchronized void noticeMeetingFinished(int localType, String meetingId) {
        if (mCurrentMeeting != null) {
            if (mCurrentMeeting.getLocalType() == localType
                    && TextUtils.equals(mCurrentMeeting.getMeetingId(), meetingId)) {
                mCurrentMeeting = null;
            }
        }
    }
}
