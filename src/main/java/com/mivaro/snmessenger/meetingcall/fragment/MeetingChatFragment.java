/*
 * Shows a meeting room's chat messages in a list, loads older messages page by page as the user
 * scrolls to the top, and sends typed messages. History requests and sends run as runnables on
 * ThreadPoolManager and post their results back to InnerHandler, while messages pushed from
 * elsewhere arrive through EventBusHandler on the main thread. Both paths write to mList, which
 * backs the adapter, and mLastSeq tracks how far history paging has gone. onAttach must set
 * mActivity before onCreate uses it, and onCreateView must build the list before onResume or
 * onHiddenChanged touch it.
 */
package com.mivaro.snmessenger.meetingcall.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.mivaro.imengine.entity.http.MeetingGetHistoryMessageEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.MeetingRoomChatMessagePtex;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.MeetingGetHistoryMessageRunnable;
import com.mivaro.snmessenger.businessunit.MeetingSendMessageReqRunnable;
import com.mivaro.snmessenger.meetingcall.adapter.MeetingChatAdapter;
import com.mivaro.snmessenger.meetingcall.widget.MeetingChatInputLayout;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnSendMessageClickListener so the chat input layout can pass typed text straight to
 * sendMessage.
 */
@SuppressLint("ValidFragment")
public class MeetingChatFragment extends Fragment implements MeetingChatInputLayout.OnSendMessageClickListener{

    private static final String TAG = MeetingChatFragment.class.getSimpleName();
    
    /**
     * Passed as the page size of every history request.
     */
    private static final int GET_HISTORY_PAGE_SIZE = 20;

    private InnerHandler mHandler = new InnerHandler();

    /**
     * Shared with the adapter: older history pages are inserted at the front and new or sent
     * messages are appended at the end, so index 0 is the oldest loaded message.
     */
    private ArrayList<MeetingRoomChatMessagePtex> mList = new ArrayList<MeetingRoomChatMessagePtex>();

    private ListView mMessageListView;

    private MeetingChatAdapter mChatAdapter;

    private Activity mActivity;

    private InputMethodManager mInputMethodManager;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Paging cursor, -1 until the first history page arrives; after that it holds the seq from the
     * last page and starts the next request. The -1 state also decides whether a progress dialog
     * is shown and whether the scroll position is kept.
     */
    private long mLastSeq = -1;
    
    /**
     * Kept so a request already running can be detected before starting another and cancelled in
     * onDestroy.
     */
    private MeetingGetHistoryMessageRunnable mMeetingGetHistoryMessageRunnable;
    
    private String mMeetingId;//会议室id
    
    private OnHideEmojiViewListener mHideEmojiViewListener;

    private OnReceiveNewMessage mOnReceiveNewMessage;
    
    /**
     * Registered in the constructor, so events arrive even before the fragment is added; the
     * handler checks isAdded for that reason.
     */
    private EventBusHandler mEventBusHandler = new EventBusHandler();
    
    public MeetingChatFragment() {
        EventBus.getDefault().register(mEventBusHandler);
    }
    
    /**
     * Uses the list's own adapter, whose count includes the footer spacer, so the selection lands
     * on that spacer below the newest message.
     */
    private void scrollToBottom() {
        if (mMessageListView.getAdapter().getCount() > 0) {
            mMessageListView.setSelection(mMessageListView.getAdapter().getCount() - 1);
        }
    }

    /**
     * The null check keeps a second dialog from stacking on one already shown; it is not
     * cancelable, so it stays until a handler result dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    /**
     * Clearing the field lets the next showProgressDialog create a new dialog. InnerHandler calls
     * this for every result, send results included.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Pass false to jump to the newest message, or true to keep the current position, as when an
     * older page is prepended above what the user is reading.
     */
    public void onChatDataSetChanged(boolean preserveCurrentVisibleItem) {
        mChatAdapter.notifyDataSetChanged();
        if (preserveCurrentVisibleItem) return;
        scrollToBottom();
    }

    /**
     * The meeting id travels in the arguments bundle and is read back in onCreateView.
     */
    public static MeetingChatFragment newInstance(String meetingId) {
        MeetingChatFragment f = new MeetingChatFragment();
        Bundle bundle = new Bundle();
        bundle.putString("meetingId", meetingId);
        f.setArguments(bundle);
        return f;
    }

    /**
     * Returns without a request when the cursor is 1 or a previous request still reports it is
     * running. The dialog appears only for the first page (cursor -1), not for later pages loaded
     * by scrolling.
     */
    private void syncHistoryMessage() {
        if(mLastSeq == 1) return;
        // 历史消息请求之前先判断现在是否已经有在进行中的请求
        if(mMeetingGetHistoryMessageRunnable != null && mMeetingGetHistoryMessageRunnable.isExisting()) return;
        if (mLastSeq == -1) showProgressDialog();
        mMeetingGetHistoryMessageRunnable = new MeetingGetHistoryMessageRunnable(mHandler, mMeetingId, mLastSeq, GET_HISTORY_PAGE_SIZE);
        ThreadPoolManager.execute(mMeetingGetHistoryMessageRunnable);
    }
    
    /**
     * An empty or missing adapter counts as the top so loading can start; otherwise the first
     * position must be visible and a child must already be laid out.
     */
    public boolean isTopReached() {
        Adapter adapter = mMessageListView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }

        return mMessageListView.getFirstVisiblePosition() == 0 && 
                mMessageListView.getChildAt(0) != null;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogX.d(TAG, "onHiddenChanged");
        // When shown, an empty list triggers a load and a filled one scrolls to the newest
        // message; when hidden, the soft keyboard is closed.
        if (!hidden) {
            if (mList.size() <= 0) {
                syncHistoryMessage();
            } else {
                scrollToBottom();
            }
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }else{
            mInputMethodManager.hideSoftInputFromWindow(mMessageListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogX.d(TAG, "onResume");
        // Resize mode and a full-size window are reapplied on every resume, so the input stays
        // above the keyboard.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mActivity.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        
        if (mList.size() <= 0) {
            syncHistoryMessage();
        } else {
            scrollToBottom();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogX.d(TAG, "onStart");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        LogX.d(TAG, "onAttach");
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Context overload takes the activity from getActivity, so mActivity is set on either
        // attach path.
        mActivity = getActivity();
        LogX.d(TAG, "onAttach");
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(TAG, "onCreate");
        // Relies on mActivity having been set in onAttach.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogX.d(TAG, "onCreateView");
        mMeetingId = getArguments().getString("meetingId");
        View v = inflater.inflate(R.layout.fragment_meeting_chat_message, container, false);
        mMessageListView = (ListView) v.findViewById(R.id.message_list);
        mChatAdapter = new MeetingChatAdapter(mActivity, mList);
        
        View footer = new View(mActivity);
        // A blank footer a quarter of the display height leaves room below the last message; for
        // example, a 1920 px display gives a 480 px spacer.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getDisplayHeight()/4);
        footer.setLayoutParams(param);
        mMessageListView.addFooterView(footer);
        
        mMessageListView.setAdapter(mChatAdapter);
        mMessageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the keyboard and the emoji panel; returning false lets
                // the list still scroll.
                mInputMethodManager.hideSoftInputFromWindow(mMessageListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if(mHideEmojiViewListener != null){
                    mHideEmojiViewListener.hideEmojiView();
                }
                return false;
            }
        });
        mMessageListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isTopReached() ) {
                    // If no page has loaded yet but pushed messages exist, the cursor starts from
                    // the oldest one's seq, so history continues from there.
                    if (mLastSeq == -1 && mList.size() > 0) {
                        mLastSeq = mList.get(0).getSeq();
                    }
                    syncHistoryMessage();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        
        return v;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogX.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogX.d(TAG, "onDestroy");
        if(mEventBusHandler != null){
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        // Cancels a history request still in flight so it does not post to this fragment after
        // destruction.
        if(mMeetingGetHistoryMessageRunnable != null){
            ThreadPoolManager.cancel(mMeetingGetHistoryMessageRunnable);
            mMeetingGetHistoryMessageRunnable = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }
    
    @Override
    public void sendMessage(String content) {
        // The sent message is added to the list only when InnerHandler receives the success
        // result, not here.
        ThreadPoolManager.execute(new MeetingSendMessageReqRunnable(mHandler , mMeetingId, content));
    }
    
    public class EventBusHandler{

        private EventBusHandler() {}
        
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMeetingRoomChatMessageEvent(LogicEvents.MeetingRoomChatMessageEvent event){
            // Messages are added only while the fragment is added, but the receive listener is
            // notified either way.
            if(isAdded()){
                MeetingRoomChatMessagePtex message = event.getPtex();
                mList.add(message);
                onChatDataSetChanged(false);
            }
            if(mOnReceiveNewMessage != null){
                mOnReceiveNewMessage.onReceive();
            }
        }
    }

    public interface OnHideEmojiViewListener {
        void hideEmojiView();
    }
    
    public void setHideEmojiViewListener(OnHideEmojiViewListener listener){
        mHideEmojiViewListener = listener;
    }
    
    public void setOnReceiveNewMessage(OnReceiveNewMessage onReceiveNewMessage) {
        mOnReceiveNewMessage = onReceiveNewMessage;
    }
    
    public interface OnReceiveNewMessage{
        void onReceive();
    }

    public class InnerHandler extends Handler{

        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after detach or while the activity is finishing are dropped, and
            // the dialog is not touched.
            if (mActivity == null || mActivity.isFinishing())return;
            dismissProgressDialog();
            switch (msg.what) {
                case 966: // message sent
                    MeetingRoomChatMessagePtex message = (MeetingRoomChatMessagePtex)msg.obj;
                    mList.add(message);
                    onChatDataSetChanged(false);
                    break;
                case 968: // sending failed
                    Toast.makeText(mActivity, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    break;
                case 969: // history page loaded
                    // Read before mLastSeq is overwritten: the first page (cursor -1) scrolls to
                    // the newest message, and later pages keep the position.
                    final boolean preserveCurrentVisibleItem = mLastSeq != -1;
                    MeetingGetHistoryMessageEntity messages = (MeetingGetHistoryMessageEntity) msg.obj;
                    mLastSeq = messages.getSeq();
                    // Each message goes to index 0, so the page order is reversed: a page [A, B,
                    // C] puts C, B, A at the front of the list.
                    for (MeetingRoomChatMessagePtex ptex : messages.getMessages()) {
                        mList.add(0, ptex);
                    }
                    onChatDataSetChanged(preserveCurrentVisibleItem);
                    break;
                case 100: // network error
                    Toast.makeText(mActivity, R.string.net_error_check, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogX.d(TAG, "onActivityCreated");
    }
}
