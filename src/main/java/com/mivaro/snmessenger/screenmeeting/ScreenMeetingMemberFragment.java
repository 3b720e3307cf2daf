/*
 * Shows a meeting's members in a draggable panel with a live search box, and reports taps on a
 * member to a callback. newInstance hands in shared collections, and the adapter is built over
 * mShowList, so every list change mutates that one list in place and then notifies the adapter.
 * Each edit to the search box cancels any pending search and posts a SearchRunnable to a private
 * HandlerThread after a 200 ms delay. The runnable filters staff records from SmallStaffCache and
 * sends message 977 to InnerHandler, which drops the result unless it still matches the box text.
 * The worker thread is started in onCreate and its looper is quit in onDestroy.
 */
package com.mivaro.snmessenger.screenmeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;

@SuppressLint("ValidFragment")
public class ScreenMeetingMemberFragment extends Fragment implements View.OnClickListener {
    /**
     * 开始搜索延迟时间
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;

    private String mOwner;

    private ArrayList<String> mJids;

    private FragmentCallback mCallback;

    /**
     * 参会人员
     */
    private ListView mMembersListView;

    /**
     * 参会人员适配器
     */
    private ScreenMeetingMemberAdapter mMemberAdapter;

    /**
     * 搜索记录
     */
    private ArrayList<String> mSearchList = new ArrayList<>();

    /**
     * 展示的参会人员
     */
    private ArrayList<String> mShowList = new ArrayList<>();

    /**
     * edittext删除图标
     */
    private IconText mClearIcon;

    private EditText mSearchEdit;
    private TextView mCancelText;

    private InnerHandler mHandler = new InnerHandler();

    /**
     * 上一个输入框输入值
     */
    private String mLastKey;

    /**
     * 当前搜索结果对应的关键字
     */
    private String mSearchListKey;

    private Handler mWorker;
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private SearchRunnable mSearchRunnable;

    /**
     * searchList为空时显示的view
     */
    private View mEmptyLayout;

    /**
     * 输入框软键盘管理
     */
    private InputMethodManager mInputMethodManager;

    private static final String TAG = ScreenMeetingMemberFragment.class.getSimpleName();

    private ScrollLayout mScrollLayout;

    private TextView mMemberSizeText;

    /**
     * 该map存储了成员的实时状态
     */
    private HashMap<String, AudioMeetingMemberUIInfo> mMemberUIInfoMap;

    private LinkedHashSet<String> mJointJids;

    /**
     * SDK 中已加入的成员
     */
    private HashSet<String> mSdkJoinedUsers = new HashSet<>();

    private Activity mActivity;

    /**
     * 根据设备类型设置参会人悬浮窗的位置
     */
    private void initScrollLayout(int orientation) {
        // On a pad the raw display width is used; elsewhere the shorter side is used, so a phone
        // gets its portrait width in either orientation.
        int displayWidth = DisplayUtils.isPad() ? DisplayUtils.getDisplayWidth() : Math.min(DisplayUtils.getDisplayHeight(), DisplayUtils.getDisplayWidth());
        int originHeight;
        // Integer division runs before the multiply: a phone width of 1080 gives 1080 / 16 = 67,
        // then 67 * 9 = 603.
        if (DisplayUtils.isPad() && (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            // 大屏横屏-7/16
            originHeight = displayWidth / 16 * 7;
        } else {
            // 小屏横屏，大屏竖屏-9/16
            originHeight = displayWidth / 16 * 9;
        }
        // The title bar height is subtracted so that the open panel sits below it, e.g. 603 minus
        // the title dimension in pixels.
        mScrollLayout.setMaxOffset(originHeight - (int) getResources().getDimension(R.dimen.snim_meeting_title_height));
        mScrollLayout.setToOpen();
    }

    /**
     * The sets and maps are kept as the caller's own references, so later changes the caller makes
     * to them show up in the adapter and the member count.
     */
    public static ScreenMeetingMemberFragment newInstance(HashSet<String> joinedUsers, ArrayList<String> jids, HashMap<String, AudioMeetingMemberUIInfo> memberUiInfoMap, LinkedHashSet<String> jointJids) {
        ScreenMeetingMemberFragment fragment = new ScreenMeetingMemberFragment();
        fragment.setData(joinedUsers, jids, memberUiInfoMap, jointJids);
        return fragment;
    }

    private void setData(HashSet<String> joinedUsers, ArrayList<String> jids, HashMap<String, AudioMeetingMemberUIInfo> memberUiInfoMap, LinkedHashSet<String> jointJids) {
        mSdkJoinedUsers = joinedUsers;
        mJids = jids;
        // A null or empty jid list leaves mShowList empty; notifyDataSetChanged fills it later if
        // jids arrive.
        if (null != mJids && !mJids.isEmpty()) {
            mShowList.addAll(mJids);
        }
        mMemberUIInfoMap = memberUiInfoMap;
        mJointJids = jointJids;
    }

    /**
     * This must run before any text change, because afterTextChanged posts to mWorker; a
     * HandlerThread can be started only once, so it belongs in onCreate.
     */
    private void startWorkerThread() {
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper returns null if the thread is not alive. quit discards queued messages, so a
        // delayed search still waiting is dropped.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Needs the views from onCreateView. The first jid is passed to the adapter as the owner.
     * While a key is typed, mShowList holds search results, so it is only redrawn; otherwise it is
     * rebuilt from mJids and the count is refreshed.
     */
    public void notifyDataSetChanged() {
        if (null != mJids && !mJids.isEmpty()) {
            mMemberAdapter.setOwner(mJids.get(0));
            if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                mMemberAdapter.notifyDataSetChanged();
            } else {
                mShowList.clear();
                mShowList.addAll(mJids);
                mMemberAdapter.notifyDataSetChanged();
                refreshMemberSizeUI();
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
    public void onClick(View v) {
        switch (v.getId()) {
            // The clear icon empties the text, which runs the empty-key branch of the text
            // watcher; cancel drops focus, and the focus listener then clears the text and hides
            // the keyboard.
            case R.id.close:
                hideFragment();
                break;
            case R.id.clear_icon:
                mSearchEdit.setText(null);
                break;
            case R.id.cancel_text:
                mSearchEdit.clearFocus();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWorkerThread();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screen_meeting_scroll_layout, container, false);
        mScrollLayout = view.findViewById(R.id.scroll_layout);
        initScrollLayout(getResources().getConfiguration().orientation);

        mScrollLayout.setOnScrollChangedListener(new ScrollLayout.OnScrollChangedListener() {
                @Override
                public void onScrollProgressChanged(float progress) {

                }

                @Override
                public void onScrollFinished(ScrollLayout.Status currentStatus) {
                    LogX.i(TAG, "onScrollFinished currentStatus = " + currentStatus);
                    // Once an exit scroll ends, the fragment is hidden. commitAllowingStateLoss
                    // lets this work even after the activity has saved its state.
                    if (currentStatus.equals(ScrollLayout.Status.EXIT)) {
                        getFragmentManager().beginTransaction().hide(ScreenMeetingMemberFragment.this).commitAllowingStateLoss();
                    }
                }

                @Override
                public void onChildScroll(int top) {

                }
            });
        mMemberSizeText = view.findViewById(R.id.member_size);
        view.findViewById(R.id.close).setOnClickListener(this);

        view.findViewById(R.id.rl_movable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down on the movable header, the scroll layout is told it owns
                // the pointer. Returning false leaves the event to normal handling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mScrollLayout.setCurrentPointerIntercepted(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mScrollLayout.setCurrentPointerIntercepted(false);
                        break;
                }
                return false;
            }
        });

        mSearchEdit = view.findViewById(R.id.search_edit);
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancelText.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the text also restores the full member list through the text
                    // watcher. mInputMethodManager is assigned at the end of onCreateView, before
                    // any focus change can happen.
                    mSearchEdit.setText(null);
                    mClearIcon.setVisibility(View.GONE);
                    mCancelText.setVisibility(View.GONE);
                    mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
                // removeCallbacks drops a search that has not started yet; stop() makes one
                // already running return before posting a result.
                if (mSearchRunnable != null) {
                    mWorker.removeCallbacks(mSearchRunnable);
                    mSearchRunnable.stop();
                    mSearchRunnable = null;
                }

                String key = mSearchEdit.getText().toString();
                // An empty key resets all search state and shows every jid again.
                if (TextUtils.isEmpty(key)) {
                    mClearIcon.setVisibility(View.GONE);
                    mLastKey = null;

                    mSearchList.clear();
                    mSearchListKey = null;
                    mShowList.clear();
                    if (null != mJids && !mJids.isEmpty()) {
                        mShowList.addAll(mJids);
                    }
                    mMemberAdapter.notifyDataSetChanged();
                    return;
                }

                // The empty layout is attached only once a key is typed.
                mMembersListView.setEmptyView(mEmptyLayout);
                mClearIcon.setVisibility(View.VISIBLE);
                // 如果上一次输入框的值不为空且当前输入是在此基础上增加的，搜索结果的查询范围为前一次搜索结果，优化体验
                // 反之，在原始通讯录中查找
                if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey) && mLastKey.equals(mSearchListKey)) {
                    mSearchRunnable = new SearchRunnable(key, new ArrayList<String>(mSearchList));
                } else {
                    mSearchRunnable = new SearchRunnable(key, mJids == null ? new ArrayList<String>() : new ArrayList<>(mJids));
                }

                // mLastKey moves at once, but mSearchListKey changes only when a result is
                // delivered; this gap is what the narrowing check above compares.
                mLastKey = key;
                mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
            }
        });

        mClearIcon = view.findViewById(R.id.clear_icon);
        mClearIcon.setOnClickListener(this);

        mCancelText = view.findViewById(R.id.cancel_text);
        mCancelText.setOnClickListener(this);

        mMembersListView = view.findViewById(R.id.member_list_view);
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        // The adapter keeps mShowList itself, so the code must change that list in place and never
        // assign a new one.
        mMemberAdapter = new ScreenMeetingMemberAdapter(mShowList, mMemberUIInfoMap, mJointJids);
        mMembersListView.setAdapter(mMemberAdapter);
        notifyDataSetChanged();

        mMembersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCallback != null) {
                    // position indexes mShowList, the same list the adapter draws.
                    mCallback.onItemClick(mShowList.get(position));
                }
            }
        });

        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper ends the worker thread.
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
        LogX.d(TAG, "onHiddenChanged hidden = " + hidden);
        // Reverses the setIsSupportExit(true) set by hideFragment and closes the keyboard; on
        // showing, the panel scrolls open and the list is rebuilt.
        if (hidden) {
            mScrollLayout.setIsSupportExit(false);
            mInputMethodManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            mScrollLayout.scrollToOpen();
            notifyDataSetChanged();
        }
    }

    /**
     * The member is also removed from mSearchList so a later narrowing search cannot bring them
     * back. ArrayList.remove(Object) removes only the first matching entry, and the count label is
     * not refreshed here.
     */
    public void onMemberKickedOut(String targetJid) {
        if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            if (mSearchList.contains(targetJid)) {
                mSearchList.remove(targetJid);
            }
        }
        mShowList.remove(targetJid);
        mMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        mActivity.getWindow().setLayout(-1, -1);
    }

    public void refreshMemberSizeUI() {
        // Reads as joined/total: three members in the SDK set out of ten jids gives "(3/10)".
        mMemberSizeText.setText(new StringBuffer("(").append(mSdkJoinedUsers.size()).append("/").append(mJids.size()).append(")").toString());
    }

    public interface FragmentCallback {
        void onItemClick(String clickedJid);
    }

    public void setCallback(FragmentCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Starts the exit scroll; the fragment is hidden only when onScrollFinished reports EXIT.
     */
    public void hideFragment() {
        mScrollLayout.setIsSupportExit(true);
        mScrollLayout.scrollToExit();
    }

    /**
     * 在主线程接收搜索结果并刷新列表
     */
    public class InnerHandler extends Handler {
        /**
         * Calls Handler's no-argument constructor, so it binds to the looper of the thread that
         * constructs the fragment.
         */
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // 当前是否已被销毁
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 977:
                    String resultKey = msg.getData().getString("key");
                    // A result for an older key is dropped: if "ab" finishes after the text became
                    // "abc", the list is left unchanged.
                    if (!TextUtils.equals(resultKey, mSearchEdit.getText().toString())) {
                        break;
                    }
                    // Recording the key makes this result usable for the next narrowing search.
                    mSearchListKey = resultKey;
                    mSearchList.clear();
                    if (msg.obj != null) {
                        mSearchList.addAll((ArrayList<String>) msg.obj);
                    }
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
     * 参会人员搜索实现任务
     */
    public class SearchRunnable extends BusinessRunnable {
        /**
         * mSourceList is a private copy made by the text watcher, so it can be iterated here
         * without touching UI-thread lists.
         */
        private String mKey;
        private ArrayList<String> mSourceList;
        /**
         * Volatile, because stop() is called on the UI thread while run() reads the flag on the
         * worker.
         */
        private volatile boolean mStopped = false;

        public SearchRunnable(String key, ArrayList<String> list) {
            mKey = key;
            mSourceList = list;
        }

        @Override
        public void run() {
            ArrayList<String> list = new ArrayList<>();
            for (String jid : mSourceList) {
                if (mStopped) {
                    return;
                }

                SmallStaffBean staff = SmallStaffCache.get(jid);
                if (null == staff) {
                    continue;
                }

                if (staff.getName().contains(mKey)) {
                    list.add(jid);
                } else if (staff.getCompareKey().contains(mKey.toUpperCase())) {
                    list.add(jid);
                } else if (staff.getFirstChars().contains(mKey.toUpperCase())) {
                    list.add(jid);
                } else if (staff.getEmployeeCode().contains(mKey)) {
                    list.add(jid);
                }
            }

            // Checked again so that a search cancelled after its loop finishes posts nothing.
            if (mStopped) {
                return;
            }

            Message msg = mHandler.obtainMessage();
            msg.obj = list;
            msg.getData().putString("key", mKey);
            // 977 must match the case in InnerHandler.handleMessage, and the "key" entry is what
            // that method compares with the current text.
            msg.what = 977;
            mHandler.sendMessage(msg);
        }

        public void stop() {
            mStopped = true;
        }
    }
}
