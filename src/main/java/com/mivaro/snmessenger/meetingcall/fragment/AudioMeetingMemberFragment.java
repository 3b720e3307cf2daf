/*
 * Shows a meeting's member list with a search box that filters it on a background thread. The
 * caller's jids, UI-info map and joint set are held by reference, and mShowList is the one list
 * the adapter draws from, so every update clears and refills it in place. Each text change cancels
 * any pending search and posts a SearchRunnable to the mWorker thread after a short delay. That
 * runnable matches members against cached staff fields and sends the hits, tagged with their key,
 * to InnerHandler, which replaces mShowList. The worker thread is started in onCreate and its
 * looper is quit in onDestroy.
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
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.meetingcall.AudioMeetingMemberUIInfo;
import com.mivaro.snmessenger.meetingcall.adapter.AudioMeetingMemberAdapter;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

@SuppressLint("ValidFragment")
public class AudioMeetingMemberFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = AudioMeetingMemberFragment.class.getSimpleName();
    /**
     * Each keystroke within this many milliseconds cancels the previous pending search, so only
     * the last key typed is searched.
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;
    /**
     * Held by reference, not copied, so changes the caller makes appear once notifyDataSetChanged
     * runs; its first entry is passed to the adapter as owner.
     */
    private ArrayList<String> mJids;
    private ListView mMembersListView;
    private EditText mSearchEdit;
    /**
     * Hits of the last finished search, kept so a longer key can search only these.
     */
    private ArrayList<String> mSearchList = new ArrayList<>();
    /**
     * The same instance the adapter was built with; it must only be cleared and refilled, never
     * reassigned.
     */
    private ArrayList<String> mShowList = new ArrayList<>();
    private AudioMeetingMemberAdapter mMemberAdapter;
    private IconText mClearIcon;
    private TextView mCancelText;
    private View mEmptyLayout;
    private Activity mActivity;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs this
     * fragment, and search results are delivered there.
     */
    private InnerHandler mHandler = new InnerHandler();
    private Handler mWorker;
    /**
     * Started in onCreate; mWorker is null until then.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap;
    private LinkedHashSet<String> mJointJids;
    private InputMethodManager mInputMethodManager;
    private String mMeetingId;
    private SearchRunnable mSearchRunnable;
    /**
     * Key that produced mSearchList; null after the box is emptied.
     */
    private String mLastKey;
    private FragmentCallback mCallback;

    /**
     * Only meetingId goes into the arguments bundle; the lists are set straight into fields.
     */
    public static AudioMeetingMemberFragment newInstance(String meetingId, ArrayList<String> jids
            , HashMap<String, AudioMeetingMemberUIInfo> map, LinkedHashSet<String> jointJids) {
        AudioMeetingMemberFragment fragment = new AudioMeetingMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putString("meetingId", meetingId);
        fragment.setArguments(bundle);
        fragment.setData(jids, map, jointJids);
        return fragment;
    }

    /**
     * Filling mShowList here lets the first layout show every member before any search; a null or
     * empty list leaves it empty.
     */
    private void setData(ArrayList<String> jids, HashMap<String, AudioMeetingMemberUIInfo> map, LinkedHashSet<String> jointJids) {
        mJids = jids;
        if (jids != null && !jids.isEmpty()) {
            mShowList.addAll(mJids);
        }
        mMemberUIInfoMap = map;
        mJointJids = jointJids;
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    /**
     * HandlerThread.getLooper returns null if the thread is not alive. Quitting drops any search
     * still queued.
     */
    private void stopWorkerThread() {
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    public void setCallback(FragmentCallback callback) {
        mCallback = callback;
    }

    /**
     * 通知成员列表数据源已更改
     */
    public void notifyDataSetChanged() {
        // With an empty search box the full list is copied in again; during a search the filtered
        // list is only redrawn and is not re-filtered against new jids.
        if (mJids != null && !mJids.isEmpty()) {
            mMemberAdapter.setOwner(mJids.get(0));
            if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                mShowList.clear();
                mShowList.addAll(mJids);
                mMemberAdapter.notifyDataSetChanged();
            } else {
                mMemberAdapter.notifyDataSetChanged();
            }
        }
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
    public void onClick(View view) {
        int id = view.getId();
        // Losing focus triggers the focus listener, which clears the text, hides the icons and
        // closes the keyboard.
        if (id == R.id.cancel_text) {
            mSearchEdit.clearFocus();
        } else if (id == R.id.clear_icon) {
            // Setting null text fires afterTextChanged with an empty key, which restores the full
            // list.
            mSearchEdit.setText(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWorkerThread();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments, which newInstance supplies.
        mMeetingId = getArguments().getString("meetingId");
        View view = inflater.inflate(R.layout.fragment_audio_video_meeting_member, container, false);
        mSearchEdit = view.findViewById(R.id.search_edit);
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //获取焦点时，显示取消文本框
                if (hasFocus) {
                    mCancelText.setVisibility(View.VISIBLE);
                } else {
                    //失去焦点，清空输入框、隐藏取消，图标，收起键盘
                    mSearchEdit.setText(null);
                    mClearIcon.setVisibility(View.GONE);
                    mCancelText.setVisibility(View.GONE);
                    mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start
                    , int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before
                    , int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //移除上次搜素任务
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
                    //恢复全部数据
                    mShowList.clear();
                    if (mJids != null && !mJids.isEmpty()) {
                        mShowList.addAll(mJids);
                    }
                    mMemberAdapter.notifyDataSetChanged();
                } else {
                    // The empty view is attached only once a search starts.
                    mMembersListView.setEmptyView(mEmptyLayout);
                    mClearIcon.setVisibility(View.VISIBLE);
                    //如果上次搜索词不为空，且当前搜索词字符串包含上次的
                    if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {
                        mSearchRunnable = new SearchRunnable(key
                                , new ArrayList<String>(mSearchList));
                    } else {
                        mSearchRunnable = new SearchRunnable(key, mJids != null
                                ? new ArrayList<String>(mJids) : new ArrayList<String>());
                    }
                    mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
                }
            }
        });

        mClearIcon = view.findViewById(R.id.clear_icon);
        mClearIcon.setOnClickListener(this);

        mCancelText = view.findViewById(R.id.cancel_text);
        mCancelText.setOnClickListener(this);

        mMembersListView = view.findViewById(R.id.member_list_view);
        mEmptyLayout = view.findViewById(R.id.empty_layout);

        // The adapter reads mShowList directly, so notifying it after each in-place change is
        // enough.
        mMemberAdapter = new AudioMeetingMemberAdapter(mShowList, mMemberUIInfoMap, mJointJids);
        mMemberAdapter.setItemCallback(new AudioMeetingMemberAdapter.ItemCallback() {
            @Override
            public void micBtnClick(boolean isOpenMic, String jid) {
                if (mCallback != null) {
                    mCallback.onMicClick(isOpenMic, jid);
                }
            }
        });
        mMembersListView.setAdapter(mMemberAdapter);
        mMembersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    // The position indexes mShowList because that is the adapter's data.
                    mCallback.onItemClick(mShowList.get(position));
                }
            }
        });
        // Relies on mActivity having been set in onAttach.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        if (hidden) {
            mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            notifyDataSetChanged();
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public void onMemberKickedOut(String memberId) {
        // Dropping the member from mSearchList as well stops a later narrowing search from
        // bringing it back; mJids itself is not changed here.
        if (!TextUtils.isEmpty(mSearchEdit.getText().toString()) && mSearchList.contains(memberId)) {
            mSearchList.remove(memberId);
        }
        mShowList.remove(memberId);
        mMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mActivity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public interface FragmentCallback {
        void onItemClick(String memberId);

        void onMicClick(boolean openMic, String memberId);
    }

    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // mActivity is null after onDetach, so results arriving after detach or during
            // finishing are ignored.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // 搜索完成
                case 977:
                    mSearchList.clear();
                    if (msg.obj != null) {
                        mSearchList.addAll((ArrayList<String>) msg.obj);
                    }
                    // The key comes with the message, so mLastKey always names the key whose hits
                    // are now in mSearchList.
                    mLastKey = msg.getData().getString("key");
                    mShowList.clear();
                    mShowList.addAll(mSearchList);
                    mMemberAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on mWorker. mSourceList is a private copy, and the result goes back through mHandler
     * unless stop() was called.
     */
    public class SearchRunnable extends BusinessRunnable {
        private String mKey;
        private ArrayList<String> mSourceList;
        private volatile boolean mStopped = false;

        public SearchRunnable(String key, ArrayList<String> sourceList) {
            mKey = key;
            mSourceList = sourceList;
        }

        @Override
        public void run() {
            ArrayList<String> result = new ArrayList<>();
            for (String item : mSourceList) {
                // Checked on each item so a cancelled search ends early.
                if (mStopped) {
                    return;
                }
                // Members missing from the staff cache never match.
                SmallStaffBean staff = SmallStaffCache.get(item);
                if(staff == null){
                    continue;
                }
                // Name and employee code are compared against the key as typed, while the compare
                // key and first chars are compared against its upper-case form. For example, key
                // "zh" matches a member whose first chars contain "ZH".
                if (staff.getName().contains(mKey)) {
                    result.add(item);
                } else if (staff.getCompareKey().contains(mKey.toUpperCase())) {
                    result.add(item);
                } else if (staff.getFirstChars().contains(mKey.toUpperCase())) {
                    result.add(item);
                } else if (staff.getEmployeeCode().contains(mKey)) {
                    result.add(item);
                }
            }
            // Checked again because stop() may have been called after the last item.
            if (mStopped) {
                return;
            }
            // sendMessage delivers the result on the looper mHandler is bound to, where
            // mSearchList and mShowList are changed.
            Message message = mHandler.obtainMessage();
            message.obj = result;
            Bundle data = new Bundle();
            data.putString("key", mKey);
            message.setData(data);
            message.what = 977;
            mHandler.sendMessage(message);
        }

        /**
         * The flag is volatile so the worker thread sees a stop set from the main thread.
         */
        public void stop() {
            mStopped = true;
        }
    }
}
