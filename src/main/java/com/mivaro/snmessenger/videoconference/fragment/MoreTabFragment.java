/*
 * Shows the current conference's topic, room number, creator name and a running duration clock,
 * and lets the user send a written problem report. Join and local times come in through
 * newInstance, while the room data is read from the host's controller in onActivityCreated, which
 * must run before a report can be submitted. The creator's name starts from SmallStaffCache. When
 * that user's card has not been synced, a GetVcardsRunnable is started, and EventBusHandler sets
 * the name when matching staff updates arrive. The event handler is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivaro.snmessenger.videoconference.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.events.ContactEvents;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.AvLogInfo;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.tools.AvLogSuggestManager;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreTabFragment extends Fragment {

    private final static String TAG = MoreTabFragment.class.getSimpleName();

    private static final String LOG_NAME_SEPARATOR = "-";
    private static final String EXTRA_ROOM_JOIN_TIME = "roomJoinTime";
    private static final String EXTRA_LOCAL_TIME = "localTime";
    private static final int QUESTION_REPORT_MAX_COUNT = 250;

    private Activity mActivity;
    private LiveRoomEntity mConference;
    private TextView mTopicView;
    private TextView mRoomNumberView;
    private TextView mCreatorView;
    private Chronometer mDurationView;
    private Button mSubmitButton;
    private EditText mQuestionReport;
    /**
     * Join time, measured against the room's create date to get the time already elapsed at the
     * moment of joining.
     */
    private long mJoinTime;
    /**
     * Device clock reading taken at join, used to measure how much time has passed locally since
     * then.
     */
    private long mLocalTime;
    private LiveRoomMainActivity.VRoomController mVRoomController;
    private ProgressBarDialogFragment mProgressDialog;
    private EventBusHandler mEventBusHandler;
    /**
     * Kept so event updates can be matched to the creator; null until onActivityCreated finds a
     * room.
     */
    private String mCreatorJid;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both overloads store the host, because the platform calls one or the other depending on
        // its version.
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public static MoreTabFragment newInstance(long joinTime, long localTime) {
        MoreTabFragment fragment = new MoreTabFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_ROOM_JOIN_TIME, joinTime);
        bundle.putLong(EXTRA_LOCAL_TIME, localTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        mJoinTime = arguments.getLong(EXTRA_ROOM_JOIN_TIME);
        mLocalTime = arguments.getLong(EXTRA_LOCAL_TIME);
        mEventBusHandler = new EventBusHandler();
        // Paired with the unregister in onDestroy, so the handler receives staff updates for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_video_conference_more_tab, null);
        mTopicView = (TextView) view.findViewById(R.id.conference_topic);
        mRoomNumberView = (TextView) view.findViewById(R.id.conference_room_number);
        mCreatorView = (TextView) view.findViewById(R.id.conference_creator);
        mDurationView = (Chronometer) view.findViewById(R.id.conference_duration);
        IconText close = (IconText) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveRoomMainActivity) mActivity).showVideoFragment();
            }
        });
        mQuestionReport = (EditText) view.findViewById(R.id.question_report_edit);
        mSubmitButton = (Button) view.findViewById(R.id.submit_question);
        mQuestionReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = mQuestionReport.getText().toString();
                // The submit button is enabled only while there is text. It starts disabled below,
                // and clearing the field after a successful submit disables it again.
                if (!TextUtils.isEmpty(content)) {
                    mSubmitButton.setEnabled(true);
                } else {
                    mSubmitButton.setEnabled(false);
                }
            }
        });
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reportLog = mQuestionReport.getText().toString();
                if (TextUtils.isEmpty(reportLog)) {
                    return;
                }
                submitLog();
            }
        });
        mSubmitButton.setEnabled(false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The controller is taken here rather than in onAttach, so submitLog relies on this method
        // having run.
        mVRoomController = ((LiveRoomMainActivity) mActivity).getVRoomController();
        mConference = mVRoomController.getVideoRoomEntity();
        // Without a room entity the labels stay empty and the clock is never started.
        if (null == mConference) {
            return;
        }
        mTopicView.setText(mConference.getSubject());
        mRoomNumberView.setText(mConference.getRoomNumber());
        mCreatorJid = mConference.getCreator();
        SmallStaffBean creator = SmallStaffCache.get(mCreatorJid);
        mCreatorView.setText(creator == null ? "" : creator.getDisplayName());
        // An unsynced creator triggers a card fetch carrying the cached version, or -1 when
        // nothing is cached. The label is updated when an AddOrUpdateSmallStaffsEvent with that
        // jid reaches EventBusHandler.
        if (!UserDataSyncFlags.getInstance().hasSyncedSmallVcard(mCreatorJid)) {
            Map<String, Long> map = new HashMap<>();
            map.put(mCreatorJid, creator == null ? -1 : creator.getVersion());
            ThreadPoolManager.execute(new GetVcardsRunnable(map));
        }
        // elapsed conference time = time since creation at join + local time passed since join
        long alreadyTime = System.currentTimeMillis() - mLocalTime;
        // Example: joining 600000 ms after the room's create date, with 120000 ms passed on the
        // device since join, gives a duration of 720000 ms.
        long serverTime = mJoinTime - mConference.getCreateDate();
        long duration = alreadyTime + serverTime;
        // A Chronometer counts up from its base on the elapsedRealtime clock, so setting the base
        // that many milliseconds in the past makes it show the elapsed time, 12:00 in the example.
        mDurationView.setBase(SystemClock.elapsedRealtime() - duration);
        mDurationView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the clock started in onActivityCreated and removes the subscriber registered in
        // onCreate.
        mDurationView.stop();
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    private void showProgressDialog() {
        // A non-null dialog means one is already showing, so repeated submits do not stack
        // dialogs; dismissProgressDialog resets the field so the next submit shows a new one.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void submitLog() {
        LiveRoomEntity roomEntity = mVRoomController.getVideoRoomEntity();
        if (roomEntity == null) {
            return;
        }
        showProgressDialog();
        AvLogInfo logInfo = new AvLogInfo(5, roomEntity.getMeetingId(),
                mQuestionReport.getText().toString());
        AvLogSuggestManager.submitLog(logInfo, new AvLogInfo.SubmitLogInfoListener() {
            @Override
            public void onFail() {
                // The dialog is dismissed before the detach check so it is cleared even after the
                // host is gone; only the toast and the navigation need the activity.
                dismissProgressDialog();
                if (mActivity == null) {
                    return;
                }
                Toast.makeText(mActivity, R.string.submit_failed,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                if (mActivity == null) {
                    return;
                }
                Toast.makeText(mActivity, R.string.thanks_for_feedback,
                        Toast.LENGTH_SHORT).show();
                // Clearing the text disables the submit button through the watcher before the view
                // switches back to video.
                mQuestionReport.setText("");
                ((LiveRoomMainActivity) mActivity).showVideoFragment();
            }
        });
    }

    /**
     * Subscriber registered with EventBus in onCreate. Its MAIN thread mode delivers events on the
     * main thread, so it may set view text directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateSmallStaffsEvent(ContactEvents.AddOrUpdateSmallStaffsEvent event) {
            // The event's staff list is cast to ArrayList; a missing or empty list is ignored.
            final ArrayList<SmallStaffBean> updateSmallStaffs = (ArrayList<SmallStaffBean>) event.getStaffs();
            if (updateSmallStaffs == null || updateSmallStaffs.isEmpty()) {
                return;
            }
            for (SmallStaffBean staff : updateSmallStaffs) {
                // Only the first staff entry matching the creator jid updates the label.
                if (TextUtils.equals(staff.getJid(), mCreatorJid)) {
                    mCreatorView.setText(staff.getDisplayName());
                    break;
                }
            }
        }
    }
}
