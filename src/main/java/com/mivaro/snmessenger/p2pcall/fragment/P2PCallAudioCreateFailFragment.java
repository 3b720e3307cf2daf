package com.mivaro.snmessenger.p2pcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.snmessenger.CircleView;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.p2pcall.P2PCallMeetingActivity;

/**
 * A call that did not get through: why (0 no answer, 1 refused, 2 busy), then call again or close.
 */
public class P2PCallAudioCreateFailFragment extends Fragment {
    private static final String ARGUMENT_FRIEND_JID = "friend_jid";
    private static final String ARGUMENT_FAIL_TYPE = "fail_type";

    public static final int FAIL_NO_ANSWER = 0;
    public static final int FAIL_REFUSED = 1;
    public static final int FAIL_BUSY = 2;

    private String mFriendJid;
    private int mFailType;

    public static P2PCallAudioCreateFailFragment newInstance(String friendJid, int failType) {
        P2PCallAudioCreateFailFragment fragment = new P2PCallAudioCreateFailFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_FRIEND_JID, friendJid);
        args.putInt(ARGUMENT_FAIL_TYPE, failType);
        fragment.setArguments(args);
        return fragment;
    }

    static int failTextRes(int failType) {
        switch (failType) {
            case FAIL_REFUSED:
                return R.string.p2p_call_fail_refused;
            case FAIL_BUSY:
                return R.string.p2p_call_fail_busy;
            default:
                return R.string.p2p_call_fail_no_answer;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFriendJid = getArguments().getString(ARGUMENT_FRIEND_JID);
        mFailType = getArguments().getInt(ARGUMENT_FAIL_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_p2p_call_create_fail, container, false);
        CircleView header = (CircleView) view.findViewById(R.id.user_header);
        TextView name = (TextView) view.findViewById(R.id.user_name);
        TextView reason = (TextView) view.findViewById(R.id.fail_reason);
        SmallStaffBean bean = SmallStaffCache.get(mFriendJid);
        name.setText(bean != null ? bean.getDisplayName() : mFriendJid);
        header.setImageResource(R.drawable.portrait_default);
        reason.setText(failTextRes(mFailType));
        view.findViewById(R.id.call_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity instanceof P2PCallMeetingActivity) {
                    ((P2PCallMeetingActivity) activity).showMeetingCreateFragment();
                }
            }
        });
        view.findViewById(R.id.cancel_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        return view;
    }
}
