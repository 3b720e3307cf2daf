/*
 * A full-screen incoming meeting invitation that can appear over the lock screen. It plays a
 * looping ringtone, starts a one-minute timeout and shows MeetingInviteFragment. The screen closes
 * when the user refuses, when the timeout runs out, or when a call-handling event arrives with the
 * same session id. Every exit goes through the overridden finish(), which stops the ringtone.
 * onDestroy cancels the timer, unregisters the event handler and removes the session id from the
 * manager's invite ids.
 */
package com.mivaro.snmessenger.meetingcall.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.WindowManager;

import com.mivaro.imengine.entity.tcp.MeetingCallHandlingMessageEntity;
import com.mivaro.imengine.events.ProtocolEvents;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.entity.MeetingCallEntity;
import com.mivaro.snmessenger.meetingcall.MeetingManager;
import com.mivaro.snmessenger.meetingcall.fragment.MeetingInviteFragment;
import com.mivaro.snmessenger.util.PlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkMeetingInviteActivity extends BaseActivity {
    /**
     * The tick interval equals the total time, so onTick has nothing to do; only onFinish matters,
     * and it fires after 60000 ms.
     */
    private static final long UNHANDLE_TIME_OUT = 1000 * 60;
    private static final long ONE_MINUTE = 1000 * 60;
    private MeetingCallEntity mMeetingCallMessageEntity;
    private String mSessionId;
    private FragmentManager mFragmentManager;
    private Fragment mLastFragment;
    private MeetingInviteFragment mMeetingInviteFragment;
    private EventBusHandler mEventBusHandler;
    private CountDownTimer mCountDownTimer;
    private PlayerManager mPlayerManager;

    private void showCallInInviteFragment() {
        if (mMeetingInviteFragment == null) {
            mMeetingInviteFragment = MeetingInviteFragment.newInstance(mMeetingCallMessageEntity);
        }
        // accept only cancels the timeout and leaves the activity open. refuse cancels it and
        // closes the screen.
        mMeetingInviteFragment.setController(new MeetingInviteFragment.InviteController() {
            @Override
            public void accept() {
                if(mCountDownTimer != null){
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }

            }

            @Override
            public void refuse() {
                if(mCountDownTimer != null){
                    mCountDownTimer.cancel();
                    mCountDownTimer = null;
                }
                finish();
            }
        });
        showFragment(mMeetingInviteFragment);
    }

    /**
     * A fragment that is added but hidden is shown again; any other fragment is added to the
     * content container. The previous fragment is hidden. Committing with state loss allowed
     * avoids an exception if the activity state was already saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (fragment.isAdded() && fragment.isHidden()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.content, fragment);
        }
        if (mLastFragment != null) {
            ft.hide(mLastFragment);
        }
        ft.commitAllowingStateLoss();
        mLastFragment = fragment;
    }

    @Override
    public void finish() {
        // Stopping the ringtone here covers all exits: timeout, refuse, a matching event and the
        // missing-entity case.
        if (mPlayerManager != null) {
            mPlayerManager.stop();
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_meeting_call_invite);
        mPlayerManager = PlayerManager.getManager();
        // The ringtone and the timer start before the entity is checked, so the early exit below
        // depends on finish() to stop playback.
        mPlayerManager.play(R.raw.ringtone, true);
        mCountDownTimer = new CountDownTimer(UNHANDLE_TIME_OUT, ONE_MINUTE) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        mCountDownTimer.start();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mMeetingCallMessageEntity = getIntent().getParcelableExtra(EventUtils.EXTRA_MEETING_CALL_MESSAGE);
        if (mMeetingCallMessageEntity == null) {
            finish();
            // If the entity is missing, mSessionId stays null, and onDestroy then removes null
            // from the invite ids.
            return;
        }
        mSessionId = mMeetingCallMessageEntity.getSessionId();
        mFragmentManager = getFragmentManager();
        showCallInInviteFragment();
    }

    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        MeetingManager.getInstance().getInviteIds().remove(mSessionId);
        super.onDestroy();
    }


    /**
     * A separate subscriber object is registered in onCreate and unregistered in onDestroy, so the
     * activity itself is never on the bus.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingCallHandlingMessageEntityEvent(ProtocolEvents.MeetingCallHandlingMessageEntityEvent event) {
            MeetingCallHandlingMessageEntity entity = event.getEntity();
            // TextUtils.equals treats two nulls as equal and never throws, so events for other
            // sessions are simply ignored.
            if (TextUtils.equals(mSessionId, entity.getSessionId())) {
                finish();
            }
        }
    }
}
