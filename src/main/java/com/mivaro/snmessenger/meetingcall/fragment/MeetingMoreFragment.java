/*
 * Shows a meeting's subject, number and owner name in a fragment hosted by VideoMeetingActivity.
 * onCreateView reads the meeting id from the arguments, binds the views and starts an off-thread
 * MeetingInfoReqRunnable behind a progress dialog, handing it mHandler. The handler closes the
 * dialog and either shows a failure toast or fills in the fields. The owner name comes from
 * SmallStaffCache when present. Otherwise a vCard fetch is started, and the EventBusHandler,
 * registered in onCreate and unregistered in onDestroy, fills the name when a matching staff
 * update arrives. reset repeats the request for another meeting id.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.entity.tcp.MeetingInfoEntity;
import com.mivaro.imengine.entity.tcp.MeetingInfoRspEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.businessunit.MeetingInfoReqRunnable;
import com.mivaro.snmessenger.meetingcall.activity.VideoMeetingActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeetingMoreFragment extends Fragment {

    private Activity mActivity;
    private String mMeetingId;
    private ProgressBarDialogFragment mProgressDialog;
    private TextView mSubject;
    private TextView mMeetingNumber;
    private TextView mOwnerName;
    private EventBusHandler mEventBusHandler;
    private String mOwnerJid;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // mActivity is cleared in onDetach, so a result that arrives after the fragment leaves
            // its activity is dropped before any toast or view update.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            // Dismissing before the switch means any message, including an unrecognised what
            // value, closes the spinner shown by meetingInfoReq.
            dismissProgressDialog();
            switch (msg.what) {
                case 566: // meeting info request failed
                    Toast.makeText(mActivity, R.string.meeting_info_req_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 567: // meeting info request succeeded
                    MeetingInfoRspEntity rsp = (MeetingInfoRspEntity) msg.obj;
                    MeetingInfoEntity mie = rsp.getMeetingInfoEntity();
                    // The owner jid is kept in a field because the EventBus subscriber compares
                    // incoming staff against it after the vCard fetch completes.
                    mOwnerJid = mie.getOwner();
                    mSubject.setText(mie.getSubject());
                    mMeetingNumber.setText(mie.getMeetingNumber());
                    SmallStaffBean ssb = SmallStaffCache.get(mOwnerJid);
                    // On a cache miss the name view is left unchanged for now and is filled later
                    // by onAddOrUpdateSmallStaffsEvent.
                    if (ssb == null) {
                        ArrayList<String> list = new ArrayList<>();
                        list.add(mOwnerJid);
                        syncVCards(list);
                    } else {
                        mOwnerName.setText(ssb.getName());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered as a separate subscriber object; ThreadMode.MAIN delivers events on the UI thread
     * so setText is allowed here.
     */
    public class EventBusHandler {
        private EventBusHandler() {}

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            ArrayList<SmallStaffBean> beans = (ArrayList<SmallStaffBean>) event.getStaffs();
            if (beans == null || beans.isEmpty()) {
                return;
            }
            // Stops at the first bean whose jid equals the owner jid; note this path uses
            // getDisplayName while the cache path uses getName.
            for (int i = 0; i < beans.size(); i++) {
                if (TextUtils.equals(beans.get(i).getJid(), mOwnerJid)) {
                    mOwnerName.setText(beans.get(i).getDisplayName());
                    return;
                }
            }
        }
    }

    /**
     * Nulling the field lets the next showProgressDialog create a fresh dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoMeetingActivity) mActivity).showVideoMeetingFragment();
            }
        });
        mSubject = (TextView) view.findViewById(R.id.meeting_subject);
        mMeetingNumber = (TextView) view.findViewById(R.id.meeting_number);
        mOwnerName = (TextView) view.findViewById(R.id.meeting_admin);
    }

    private void meetingInfoReq() {
        // The dialog is shown before the request starts so mHandler always has one to dismiss when
        // the result comes back.
        showProgressDialog();
        ThreadPoolManager.execute(new MeetingInfoReqRunnable(mHandler, mMeetingId));
    }

    public static MeetingMoreFragment newInstance(String meetingId) {
        MeetingMoreFragment fragment = new MeetingMoreFragment();
        Bundle bundle = new Bundle();
        // The id is stored under "meetingId", the key onCreateView reads back.
        bundle.putString("meetingId", meetingId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Only one dialog exists at a time; a call while one is showing does nothing, and it is not
     * cancelable so the user waits for the handler.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void syncVCards(ArrayList<String> userIds) {
        if (userIds != null && !userIds.isEmpty()) {
            // Each id is paired with -1L; duplicate ids collapse into one map key, so each user is
            // requested once.
            Map<String, Long> idMapCreated = new HashMap();
            Iterator iterator = userIds.iterator();

            while (iterator.hasNext()) {
                String userId = (String) iterator.next();
                idMapCreated.put(userId, -1L);
            }

            if (!idMapCreated.isEmpty()) {
                ThreadPoolManager.execute(new GetVcardsRunnable(idMapCreated));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_meeting_more, container, false);
        // Requires arguments set through newInstance; without them getArguments returns null and
        // this line throws.
        mMeetingId = getArguments().getString("meetingId");
        initView(rootView);
        meetingInfoReq();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * Reuses the existing views, so it must be called only after onCreateView has bound them.
     */
    public void reset(String meetingId) {
        mMeetingId = meetingId;
        meetingInfoReq();
    }
}
