/*
 * Shows a meeting's member list with a search box that filters members by name, compare key, first
 * characters or employee code. newInstance passes in the member ids and the shared info maps, and
 * onCreate starts a worker HandlerThread that onDestroy stops. Each edit in the box cancels the
 * pending search and posts a new SearchRunnable to the worker after a 200 ms delay. The result
 * comes back as a message to InnerHandler, which accepts it only from the current runnable and
 * copies it into mShowList, the list the adapter was built with; mShowList is cleared and
 * refilled, never reassigned.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.util.HashList;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.VideoMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.VideoMeetingMemberAdapter;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * desc   : 成员列表
 */
@SuppressLint("ValidFragment")
public class VideoMeetingMemberFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = VideoMeetingMemberFragment.class.getSimpleName();

    private Activity mActivity;

    private FragmentCallback mCallback;

    private InputMethodManager mInputMethodManager;

    /**
     * 设定的延时为200毫秒
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;
    /**
     * The search now queued or running; replaced on every edit, and its identity is how
     * InnerHandler tells a current result from a stale one.
     */
    private SearchRunnable mSearchRunnable;
    /**
     * Key of the last result that was delivered; a longer key containing it narrows mSearchList
     * instead of scanning all of mJids.
     */
    private String mLastKey;
    /**
     * Posts to mWorkerThread's looper; valid only after startWorkerThread has run in onCreate.
     */
    private Handler mWorker;


    /**
     * Delay in milliseconds between hiding the keyboard and clearing focus on the search box after
     * Cancel.
     */
    private static final int CLEAR_EDIT_FOCUS_DELAY = 100;

    // 搜索列表
    private ArrayList<String> mSearchList = new ArrayList<>();

    // 显示列表
    private ArrayList<String> mShowList = new ArrayList<>();
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that constructs the
     * fragment; search results are applied there.
     */
    private InnerHandler mHandler = new InnerHandler();

    /**
     * Full member list as passed in, held by reference; its first entry is given to the adapter as
     * owner.
     */
    private ArrayList<String> mJids;
    private HashList<String, VideoMeetingMemberUIInfo> mMemberInfoHashList;
    private LinkedHashSet<String> mJointHosts;
    private VideoMeetingMemberAdapter mMemberAdapter;


    /**
     * Created when the fragment is constructed, but only started in onCreate.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);

    private EditText mSearchEdit;
    private TextView mCancelText;
    private IconText mClearIcon;
    private ListView mMembersListView;
    private View mEmptyLayout;

    private String mMeetingId;


    private void startWorkerThread() {
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper returns null if the thread is not alive, hence the check; quit drops any
        // search still queued.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * With null or empty mJids it returns without refreshing. With an empty search box it rebuilds
     * mShowList from mJids; otherwise it keeps the current search results and only redraws.
     */
    public void notifyDataSetChanged() {
        if (null == mJids || mJids.isEmpty()) {
            return;
        }
        mMemberAdapter.setOwner(mJids.get(0));
        if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            mShowList.clear();
            mShowList.addAll(this.mJids);
            mMemberAdapter.notifyDataSetChanged();
        } else {
            mMemberAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Filters a snapshot list on the worker thread and hands the matches back through mHandler,
     * unless stopped first.
     */
    public class SearchRunnable extends BusinessRunnable {

        private String mKey;
        private ArrayList<String> mSourceList;
        /**
         * Volatile because stop() is called on the thread that handles text edits while run()
         * reads it on the worker.
         */
        private volatile boolean mStopped = false;
        private ArrayList<String> mResultList;

        public SearchRunnable(String key, ArrayList<String> sourceList) {
            mKey = key;
            mSourceList = sourceList;
        }

        @Override
        public void run() {
            ArrayList<String> resultList = new ArrayList<>();
            // mStopped is checked before each entry, so a replaced search ends early and posts
            // nothing.
            for (String jid : mSourceList) {
                if (mStopped) {
                    return;
                }
                SmallStaffBean staffBean = SmallStaffCache.get(jid);
                // Ids with no cached staff entry never match.
                if (staffBean == null) {
                    continue;
                }
                // Name and employee code are matched against the key as typed; compare key and
                // first characters against its upper-case form. For key "zh", the last two checks
                // look for "ZH".
                if (staffBean.getName().contains(mKey)) {
                    resultList.add(jid);
                } else if (staffBean.getCompareKey().contains(mKey.toUpperCase())) {
                    resultList.add(jid);
                } else if (staffBean.getFirstChars().contains(mKey.toUpperCase())) {
                    resultList.add(jid);
                } else if (staffBean.getEmployeeCode().contains(mKey)) {
                    resultList.add(jid);
                }
            }

            if (mStopped) {
                return;
            }

            Message msg = mHandler.obtainMessage();
            // Set before the message is sent so the handler sees the result when it reads msg.obj.
            mResultList = resultList;
            msg.obj = this;
            // 搜索结果消息
            msg.what = 977;
            mHandler.sendMessage(msg);
        }

        public void stop() {
            mStopped = true;
        }

    }

    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity != null && !mActivity.isFinishing()) {
                // 977 is the search-result code set in SearchRunnable.run. The identity check
                // drops results from a runnable that afterTextChanged has already replaced, and
                // nothing is applied once the activity is gone or finishing.
                if (msg.what == 977 && msg.obj != null && msg.obj == mSearchRunnable) {
                    SearchRunnable runnable = (SearchRunnable) msg.obj;
                    mSearchList.clear();
                    if (runnable.mResultList != null) {
                        mSearchList.addAll(runnable.mResultList);
                    }
                    mLastKey = runnable.mKey;
                    mShowList.clear();
                    mShowList.addAll(mSearchList);
                    mMemberAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    public interface FragmentCallback {
        // 点击列表item
        void onItemClick(String jid);
        // 操作麦克风
        void onMicClick(boolean isOn, String jid);
        // 操作摄像头
        void onVideoClick(boolean isOn, String jid);
        // 点击更多
        void onMoreClick(String jid);
    }

    /**
     * Must be used instead of the constructor: setData fills mJids and mShowList before
     * onCreateView builds the adapter around mShowList.
     */
    public static VideoMeetingMemberFragment newInstance(String meetingId, ArrayList<String> jids,
                                                         HashList<String, VideoMeetingMemberUIInfo> memberInfoHashList,
                                                         LinkedHashSet<String> jointHosts) {
        VideoMeetingMemberFragment memberFragment = new VideoMeetingMemberFragment();
        Bundle args = new Bundle();
        args.putString("meetingId", meetingId);
        memberFragment.setArguments(args);
        memberFragment.setData(jids, memberInfoHashList, jointHosts);
        return memberFragment;
    }

    private void setData(ArrayList<String> jids, HashList<String, VideoMeetingMemberUIInfo> memberInfoHashList,
                         LinkedHashSet<String> jointHosts) {
        mJids = jids;
        if (mJids != null && !mJids.isEmpty()) {
            mShowList.addAll(mJids);
        }
        mMemberInfoHashList = memberInfoHashList;
        mJointHosts = jointHosts;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.clear_icon:
                // Clearing the text triggers afterTextChanged's empty branch, which restores the
                // full list.
                mSearchEdit.setText(null);
                break;
            case R.id.cancel_text:
                mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Focus is cleared after the keyboard hides. Losing focus then clears the text and
                // hides the clear and Cancel controls.
                mSearchEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSearchEdit.clearFocus();
                    }
                }, CLEAR_EDIT_FOCUS_DELAY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startWorkerThread();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments is non-null only when the fragment came from newInstance.
        mMeetingId = getArguments().getString("meetingId");

        View contentView = inflater.inflate(R.layout.fragment_audio_video_meeting_member,
                container, false);
        mSearchEdit = (EditText) contentView.findViewById(R.id.search_edit);
        // mCancelText and mClearIcon are assigned later in this method; the listener reads them
        // only when focus changes.
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancelText.setVisibility(View.VISIBLE);
                } else {
                    mSearchEdit.setText(null);
                    mClearIcon.setVisibility(View.GONE);
                    mCancelText.setVisibility(View.GONE);
                }
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // removeCallbacks cancels a search still waiting out its delay, and stop() ends
                // one already running on the worker.
                if (mSearchRunnable != null) {
                    mWorker.removeCallbacks(mSearchRunnable);
                    mSearchRunnable.stop();
                    mSearchRunnable = null;
                }

                String key = mSearchEdit.getText().toString();
                if (TextUtils.isEmpty(key)) {
                    mClearIcon.setVisibility(View.GONE);
                    mLastKey = null;
                    mSearchList.clear();
                    mShowList.clear();
                    if (mJids != null && !mJids.isEmpty()) {
                        mShowList.addAll(mJids);
                    }
                    mMemberAdapter.notifyDataSetChanged();
                } else {
                    mMembersListView.setEmptyView(mEmptyLayout);
                    mClearIcon.setVisibility(View.VISIBLE);

                    // Uses substring containment, not just prefix. If the last key was "zh" and
                    // the new key is "zha", only the previous matches are searched again. Copies
                    // are passed so the worker never iterates lists changed on this thread.
                    if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {
                        mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mSearchList));
                    } else {
                        mSearchRunnable = new SearchRunnable(key, mJids != null
                                ? new ArrayList<>(mJids) : new ArrayList<String>());
                    }
                    mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
                }
            }
        });

        mClearIcon = (IconText) contentView.findViewById(R.id.clear_icon);
        mClearIcon.setOnClickListener(this);

        mCancelText = (TextView) contentView.findViewById(R.id.cancel_text);
        mCancelText.setOnClickListener(this);

        mMembersListView = (ListView) contentView.findViewById(R.id.member_list_view);
        mEmptyLayout = contentView.findViewById(R.id.empty_layout);

        mMemberAdapter = new VideoMeetingMemberAdapter(mShowList, mMemberInfoHashList, mJointHosts);
        mMemberAdapter.setCallBack(new VideoMeetingMemberAdapter.OnItemClickCallBack() {
            @Override
            public void onButtonMicClick(String jid, boolean isOn) {
                if (null != mCallback) {
                    mCallback.onMicClick(isOn, jid);
                }
            }

            @Override
            public void onButtonVideoClick(String jid, boolean isOn) {
                if (null != mCallback) {
                    mCallback.onVideoClick(isOn, jid);
                }
            }

            @Override
            public void onButtonMoreClick(String jid) {
                if (null != mCallback) {
                    mCallback.onMoreClick(jid);
                }
            }
        });

        mMembersListView.setAdapter(mMemberAdapter);
        mMembersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != mCallback) {
                    // position indexes mShowList, so a click maps to the member shown in that row,
                    // whether searching or not.
                    mCallback.onItemClick(mShowList.get(position));
                }
            }
        });

        // Needs mActivity, which is set in onAttach before onCreateView runs.
        mInputMethodManager =
                (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quits the worker looper here rather than in onDestroyView, because the thread is started
        // in onCreate.
        stopWorkerThread();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogX.d(TAG, "onHiddenChanged");
        // When shown again, refreshes from mJids in case the member list changed while hidden, and
        // sets the window to pan for the keyboard.
        if (hidden) {
            mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            notifyDataSetChanged();
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Removes the member from the search results only while a search is active, and always from
     * the visible list. mJids is left as it is, so a later rebuild shows whatever mJids then
     * holds.
     */
    public void onMemberKickedOut(String jid) {
        if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            if (mSearchList.contains(jid)) {
                mSearchList.remove(jid);
            }
        }
        mShowList.remove(jid);
        mMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Sets the soft-input mode and a full-size window layout again on every resume.
        mActivity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setCallback(FragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * Only redraws the rows; the owner the adapter uses is set from the first entry of mJids in
     * notifyDataSetChanged.
     */
    public void setOwner(String jid) {
        mMemberAdapter.notifyDataSetChanged();
    }
}
