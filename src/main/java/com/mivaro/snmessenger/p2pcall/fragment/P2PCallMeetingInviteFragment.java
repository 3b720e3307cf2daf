package com.mivaro.snmessenger.p2pcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.imengine.entity.tcp.MeetingP2PStatusChangeMessageEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.MeetingP2PCallHandlingRunnable;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;
import com.mivaro.snmessenger.session.Voip;
import com.mivaro.snmessenger.util.PlayerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Incoming point-to-point call: rings, shows the caller and answers the call (0 accepted, 1 refused).
 * The caller cancelling (status 5) or hanging up (status 6) closes the screen.
 */
public class P2PCallMeetingInviteFragment extends Fragment {
    private static final String ARGUMENT_CALL_ID = "call_id";
    private static final String ARGUMENT_SESSION_ID = "session_id";
    private static final String ARGUMENT_FRIEND_JID = "friend_jid";
    private static final String ARGUMENT_ROOM_ID = "room_id";
    private static final String ARGUMENT_MEETING_TYPE = "meeting_type";

    static final int ANSWER_ACCEPT = 0;
    static final int ANSWER_REFUSE = 1;

    private String mCallId;
    private String mSessionId;
    private String mFriendJid;
    private String mRoomId;
    private int mMeetingType;
    private boolean mAnswered;
    private final EventBusHandler mEventBusHandler = new EventBusHandler();

    public static P2PCallMeetingInviteFragment newInstance(String callId, String sessionId, String friendJid,
                                                           String roomId, int meetingType) {
        P2PCallMeetingInviteFragment fragment = new P2PCallMeetingInviteFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_CALL_ID, callId);
        args.putString(ARGUMENT_SESSION_ID, sessionId);
        args.putString(ARGUMENT_FRIEND_JID, friendJid);
        args.putString(ARGUMENT_ROOM_ID, roomId);
        args.putInt(ARGUMENT_MEETING_TYPE, meetingType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mCallId = args.getString(ARGUMENT_CALL_ID);
        mSessionId = args.getString(ARGUMENT_SESSION_ID);
        mFriendJid = args.getString(ARGUMENT_FRIEND_JID);
        mRoomId = args.getString(ARGUMENT_ROOM_ID);
        mMeetingType = args.getInt(ARGUMENT_MEETING_TYPE);
        EventBus.getDefault().register(mEventBusHandler);
        PlayerManager.getManager().play(R.raw.ringtone, true);
    }

    @Override
    public void onDestroy() {
        PlayerManager.getManager().stop();
        EventBus.getDefault().unregister(mEventBusHandler);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p2p_call_meeting_invite, container, false);
        CircleView header = (CircleView) view.findViewById(R.id.user_header);
        TextView name = (TextView) view.findViewById(R.id.user_name);
        TextView hint = (TextView) view.findViewById(R.id.invite_hint);
        SmallStaffBean bean = SmallStaffCache.get(mFriendJid);
        name.setText(bean != null ? bean.getDisplayName() : mFriendJid);
        header.setImageResource(R.drawable.portrait_default);
        hint.setText(mMeetingType == 0 ? R.string.p2p_call_invite_audio : R.string.p2p_call_invite_video);
        view.findViewById(R.id.accept_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCall();
            }
        });
        view.findViewById(R.id.refuse_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseCall();
            }
        });
        return view;
    }

    private void acceptCall() {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        PlayerManager.getManager().stop();
        ThreadPoolManager.execute(new MeetingP2PCallHandlingRunnable(mCallId, mSessionId, ANSWER_ACCEPT, mMeetingType));
        Activity activity = getActivity();
        if (activity instanceof P2PCallMeetingActivity && !activity.isFinishing()) {
            ((P2PCallMeetingActivity) activity).updateMeetingType(mMeetingType);
            ((P2PCallMeetingActivity) activity).showInMeetingFragment();
        }
    }

    /**
     * Refuses the call (also used when a phone call comes in) and closes the screen.
     */
    public void refuseCall() {
        if (mAnswered) {
            return;
        }
        mAnswered = true;
        PlayerManager.getManager().stop();
        ThreadPoolManager.execute(new MeetingP2PCallHandlingRunnable(mCallId, mSessionId, ANSWER_REFUSE, mMeetingType));
        Voip.saveMessage(Voip.CallStatus.NOT_CONNECTED, mMeetingType == 0 ? Voip.MediaType.audio : Voip.MediaType.video,
                0L, false, mFriendJid);
        finishActivity();
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public class EventBusHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingP2PStatusChangeEvent(LogicEvents.MeetingP2PStatusChangeEvent event) {
            MeetingP2PStatusChangeMessageEntity entity = event.getEntity();
            if (mAnswered || entity == null || !TextUtils.equals(mCallId, entity.getCallId())) {
                return;
            }
            // the caller cancelled or hung up before the call was answered
            if (entity.getStatus() == 5 || entity.getStatus() == 6) {
                mAnswered = true;
                Voip.saveMessage(Voip.CallStatus.NOT_CONNECTED,
                        mMeetingType == 0 ? Voip.MediaType.audio : Voip.MediaType.video, 0L, false, mFriendJid);
                finishActivity();
            }
        }
    }
}
