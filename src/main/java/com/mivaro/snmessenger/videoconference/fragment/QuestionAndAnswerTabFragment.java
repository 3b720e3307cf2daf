/*
 * Shows a live room's question-and-answer list under four filter tabs (all, asked by me,
 * unanswered, replied), keeping one cached list per tab and pointing the adapter at the selected
 * one. Pages are loaded newest-first from the server by QueryQaRunnable on ThreadPoolManager, and
 * results come back through QaHandler, which prepends each older page. mQaLastSeq is the paging
 * cursor shared by every tab: Long.MAX_VALUE means no page yet, and 0 or 1 from the server ends
 * paging. New questions and answers received over EventBus are wrapped and passed to the host
 * activity, and the public addQuestionBean and answerQBean methods write live items into the
 * cached lists. The host must be a LiveRoomMainActivity, and onCreateView must run before
 * onActivityCreated selects the first tab.
 */
package com.mivaro.snmessenger.videoconference.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.LiveRoomEntity;
import com.mivaro.imengine.entity.http.QaMessageEntity;
import com.mivaro.imengine.entity.http.QueryQaEntity;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomAnswerMessagePtex;
import com.mivaro.imengine.entity.tcp.ext.passthrough.LiveRoomQuestionMessagePtex;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.LiveRoomAnswerRunnable;
import com.mivaro.snmessenger.businessunit.LiveRoomQuestionRunnable;
import com.mivaro.snmessenger.businessunit.QueryQaRunnable;
import com.mivaro.snmessenger.entity.AnswerMessagePendingEntity;
import com.mivaro.snmessenger.entity.QuestionMessagePendingEntity;
import com.mivaro.snmessenger.meetingcall.widget.scrolllayout.ScrollLayout;
import com.mivaro.snmessenger.util.DisplayUtils;
import com.mivaro.snmessenger.videoconference.activity.LiveRoomMainActivity;
import com.mivaro.snmessenger.videoconference.adapter.QuestionAndAnswerAdapter;
import com.mivaro.snmessenger.videoconference.widget.QuestionAndAnswerInputLayout;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the tab strip and list, sends questions or answers typed in the input layout, and handles
 * each tab click by switching the cached list.
 */
public class QuestionAndAnswerTabFragment extends Fragment implements View.OnClickListener, QuestionAndAnswerInputLayout.OnSendMessageClickListener {

    /**
     * Lets the host react to reply clicks, to the list reaching its end, and to the tab's red dot
     * being needed.
     */
    public interface FragmentCallback {

        void onItemReplyClick(QaMessageEntity entity);

        void onItemToBottom();

        void onShowQaTabRedPoint(boolean isShow);
    }

    private static final String TAG = QuestionAndAnswerTabFragment.class.getSimpleName();


    /**
     * Tab types, also sent unchanged to QueryQaRunnable as the filter for the server query.
     */
    private static final int QUERY_QA_TYPE_ALL = 0;
    private static final int QUERY_QA_TYPE_I_ASKED = 1;
    private static final int QUERY_QA_TYPE_UNANSWERED = 2;
    private static final int QUERY_QA_TYPE_REPLIED = 3;
    /**
     * Number of entries asked for in each page request.
     */
    private static final int SYNC_MSG_PAGE_SIZE = 20;

    private Activity mActivity;
    private String mMyJid;
    private String mRoomId;
    private TextView mAllTv;
    private TextView mIAskedTv;
    private TextView mUnansweredTv;
    private TextView mRepliedTv;
    private RecyclerView mQaRecyclerView;
    private QuestionAndAnswerAdapter mQaAdapter;
    private FragmentCallback mCallback;

    private LiveRoomMainActivity.VRoomController mVRoomController;

    private int mCurQaTabType;
    private List<QaMessageEntity> mAllQas;
    private List<QaMessageEntity> mRepliedQas;
    private List<QaMessageEntity> mIAskedQas;
    private List<QaMessageEntity> mUnansweredQas;

    /**
     * Starts as an empty list so the adapter has data before any tab is chosen; later it holds the
     * same reference as the selected tab's list.
     */
    private List<QaMessageEntity> mQaDataSource = new ArrayList<>();
    private ProgressBarDialogFragment mProgressDialog;


    /**
     * Paging cursor: Long.MAX_VALUE requests the newest page and shows the progress dialog, 0
     * stops quietly, and 1 shows "no more data"; otherwise the next request starts one below it.
     */
    private long mQaLastSeq = Long.MAX_VALUE;

    /**
     * Question picked by the last reply click; answerQ reads its message id.
     */
    private QaMessageEntity mCurReplyQaMsg;

    private InputMethodManager mInputMethodManager;


    /**
     * Starts as OPENED, so initData adds the blank footer from the start.
     */
    private ScrollLayout.Status mCurScrollStatus = ScrollLayout.Status.OPENED;
    /**
     * 小红点
     */
    private ImageView mRedPoint;

    /**
     * No arguments are set; room data is read from the host's controller in onActivityCreated.
     */
    public static QuestionAndAnswerTabFragment newInstance() {
        return new QuestionAndAnswerTabFragment();
    }

    /**
     * Jumps to the last adapter position, where the newest entries sit because pages are
     * prepended.
     */
    public void scrollToBottom(){
        mQaRecyclerView.scrollToPosition(mQaAdapter.getItemCount() - 1);
    }

    /**
     * A repeat of the current status returns early so the footer is not rebuilt; needs the
     * adapter, so it must come after onCreateView.
     */
    public void setCurScrollStatus(ScrollLayout.Status curScrollStatus) {
        if (mCurScrollStatus.equals(curScrollStatus)) {
            return;
        }
        mCurScrollStatus = curScrollStatus;
        addOrRemoveFooterView();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // The cast fails with ClassCastException unless the host is a LiveRoomMainActivity.
        mVRoomController = ((LiveRoomMainActivity) activity).getVRoomController();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Same setup as the Activity overload, so mActivity and the controller are set on either
        // attach path.
        mVRoomController = ((LiveRoomMainActivity)mActivity).getVRoomController();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData, which runs from onCreateView, so each view
        // lifetime registers and unregisters once.
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared here so the event and handler callbacks, which check for null, do nothing after
        // detach.
        mActivity = null;
    }

    /**
     * OPENED sets a blank footer one third of the display height tall, giving the list extra room
     * to scroll past its last entry; CLOSED removes it, and any other status leaves the footer as
     * it is.
     */
    private void addOrRemoveFooterView() {
        if (ScrollLayout.Status.OPENED.equals(mCurScrollStatus)) {
            View view = new View(mActivity);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getDisplayHeight() / 3));
            mQaAdapter.setFooterView(view);
        } else if (ScrollLayout.Status.CLOSED.equals(mCurScrollStatus)) {
            mQaAdapter.setFooterView(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_category_all:
                setAllTabSelected();
                break;
            case R.id.tv_category_asked:
                setIAskedTabSelected();
                break;
            case R.id.tv_category_unanswered:
                setUnansweredTabSelected();
                break;
            case R.id.tv_category_replied:
                setRepliedTabSelected();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the tab views and list, then builds the adapter in initData, which needs mActivity
        // from onAttach.
        View rootView = inflater.inflate(R.layout.fragment_live_room_qa_tab, container, false);
        mAllTv = rootView.findViewById(R.id.tv_category_all);
        mAllTv.setOnClickListener(this);
        mIAskedTv = rootView.findViewById(R.id.tv_category_asked);
        mIAskedTv.setOnClickListener(this);
        mUnansweredTv = rootView.findViewById(R.id.tv_category_unanswered);
        mUnansweredTv.setOnClickListener(this);
        mRepliedTv = rootView.findViewById(R.id.tv_category_replied);
        mRepliedTv.setOnClickListener(this);
        mRedPoint = rootView.findViewById(R.id.red_point_asked);
        mQaRecyclerView = rootView.findViewById(R.id.qa_view);
        initData();
        return rootView;
    }

    /**
     * Created with the fragment, so its messages arrive on the looper of the thread that built the
     * fragment; the send runnables report through it.
     */
    private QaHandler mHandler = new QaHandler();

    public void setCallback(FragmentCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null room entity leaves mRoomId unset and the role views at their layout defaults, but
        // the All tab is still chosen and queried.
        LiveRoomEntity liveRoomEntity = mVRoomController.getVideoRoomEntity();
        if (liveRoomEntity != null) {
            mRoomId = liveRoomEntity.getMeetingId();
            refreshViewByRole(liveRoomEntity.getOwner());
        }
        setAllTabSelected();
    }

    /**
     * Owners get the unanswered and replied tabs and reply buttons. Others lose them, and if one
     * of those tabs was open the view moves to All and both caches are dropped, so they are
     * queried again if the tabs come back.
     */
    public void refreshViewByRole(String owner) {
        if (TextUtils.equals(LoginAccountManager.getAccount().getUid(), owner)) {
            mUnansweredTv.setVisibility(View.VISIBLE);
            mRepliedTv.setVisibility(View.VISIBLE);
            mQaAdapter.setShowReplyBtn(true);
        } else {
            mUnansweredTv.setVisibility(View.GONE);
            mRepliedTv.setVisibility(View.GONE);
            mQaAdapter.setShowReplyBtn(false);
            if (mCurQaTabType == QUERY_QA_TYPE_UNANSWERED || mCurQaTabType == QUERY_QA_TYPE_REPLIED) {
                setAllTabSelected();
                mUnansweredQas = null;
                mRepliedQas = null;
            }
        }
    }

    private void initData() {
        // Registers the EventBus handler, builds the adapter on mQaDataSource and wires the list's
        // scroll and touch listeners; every listener depends on these fields being set first.
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
        mMyJid = LoginAccountManager.getAccount().getUid();
        mQaAdapter = new QuestionAndAnswerAdapter(mActivity, mQaDataSource, new QuestionAndAnswerAdapter.OnReplyListener() {
            @Override
            public void onReplyQuestion(QaMessageEntity entity) {
                mCurReplyQaMsg = entity;
                // Remembered before calling back, so a later sendMessage with isAnswer answers
                // this question.
                mCallback.onItemReplyClick(entity);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mQaRecyclerView.setLayoutManager(layoutManager);
        mQaRecyclerView.setAdapter(mQaAdapter);
        mQaRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) 为 false 表示已滚动到顶部，此时加载更早的数据
                if (!mQaRecyclerView.canScrollVertically(-1)) {
                    // Only a scroll that has come to rest at the top asks for an older page, so a
                    // fling past the top sends one request, not many.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (mQaDataSource.size() > 0) {
                            // At the top and idle, the cursor is reset to the seq of the first
                            // (oldest) shown item before the older page is requested, unless the
                            // server has ended paging. An empty list triggers no query.
                            if (mQaLastSeq != 0 && mQaLastSeq != 1) {
                                mQaLastSeq = mQaDataSource.get(0).getQuestionMsgBean().getSeq();
                            }
                            // queryQa itself stops on a cursor of 0 or 1, so no request is sent
                            // once paging has ended.
                            queryQa();
                        }
                    }
                } else if (isRecyclerBottom() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mCallback.onItemToBottom();
                }
            }
        });
        mQaRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputMethodManager.hideSoftInputFromWindow(mQaRecyclerView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false lets the RecyclerView still scroll on the same touch that hides
                // the keyboard.
                return false;
            }
        });

        addOrRemoveFooterView();
    }


    /**
     * RecyclerView滑动到底部则返回true，否则返回false
     */
    public boolean isRecyclerBottom() {
        // Reports true only when idle. Example: 25 items with the last visible position 24 gives
        // 24 >= 24, so true; an empty list has no children and gives false.
        if (mQaRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mQaRecyclerView.getLayoutManager();
            //屏幕中最后一个可见子项的position
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            //当前屏幕所看到的子项个数
            int visibleItemCount = layoutManager.getChildCount();
            //当前RecyclerView的所有子项个数
            int totalItemCount = layoutManager.getItemCount();
            if (visibleItemCount > 0 && lastVisibleItemPosition >= totalItemCount - 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Shown when an answer reaches one of the user's own questions while another tab is open;
     * opening the I-asked tab hides it.
     */
    private void refreshRedPointView(boolean isShow) {
        if (isShow) {
            mRedPoint.setVisibility(View.VISIBLE);
        } else {
            mRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty page changes no list, but the adapter is still re-bound.
     */
    private void refreshQaView(List<QaMessageEntity> qas) {
        if (null != qas && qas.size() > 0) {
            refreshDate(qas);
        }
        onQaDataSetChanged();
    }

    /**
     * Pages hold older entries, so they go to the front of the current tab's list, keeping the
     * oldest first and the newest last.
     */
    private void refreshDate(List<QaMessageEntity> qas) {
        switch (mCurQaTabType) {
            case QUERY_QA_TYPE_ALL:
                mAllQas.addAll(0, qas);
                break;
            case QUERY_QA_TYPE_I_ASKED:
                mIAskedQas.addAll(0, qas);
                break;
            case QUERY_QA_TYPE_UNANSWERED:
                mUnansweredQas.addAll(0, qas);
                break;
            case QUERY_QA_TYPE_REPLIED:
                mRepliedQas.addAll(0, qas);
                break;

        }
    }


    /**
     * A cached list sets the cursor to its first (oldest) seq, re-binds and jumps to the end
     * without a request. An empty list resets the cursor to Long.MAX_VALUE and asks for the newest
     * page with the progress dialog. The other three tab selectors follow the same steps.
     */
    private void setAllTabSelected() {
        mAllTv.setSelected(true);
        mIAskedTv.setSelected(false);
        mUnansweredTv.setSelected(false);
        mRepliedTv.setSelected(false);
        if (mAllQas == null) {
            mAllQas = new ArrayList<>();
        }
        mCurQaTabType = QUERY_QA_TYPE_ALL;
        if (mAllQas.size() > 0) {
            mQaLastSeq = mAllQas.get(0).getQuestionMsgBean().getSeq();
            onQaDataSetChanged();
            scrollToBottom();
        } else {
            mQaLastSeq = Long.MAX_VALUE;
            queryQa();
        }
    }

    private void setIAskedTabSelected() {
        mAllTv.setSelected(false);
        mIAskedTv.setSelected(true);
        mUnansweredTv.setSelected(false);
        mRepliedTv.setSelected(false);
        // Opening this tab clears the red dot that answers to the user's questions set.
        refreshRedPointView(false);

        if (mIAskedQas == null) {
            mIAskedQas = new ArrayList<>();
        }
        mCurQaTabType = QUERY_QA_TYPE_I_ASKED;
        if (mIAskedQas.size() > 0) {
            mQaLastSeq = mIAskedQas.get(0).getQuestionMsgBean().getSeq();
            onQaDataSetChanged();
            scrollToBottom();
        } else {
            mQaLastSeq = Long.MAX_VALUE;
            queryQa();
        }
    }

    private void setUnansweredTabSelected() {
        mAllTv.setSelected(false);
        mIAskedTv.setSelected(false);
        mUnansweredTv.setSelected(true);
        mRepliedTv.setSelected(false);

        if (mUnansweredQas == null) {
            mUnansweredQas = new ArrayList<>();
        }
        mCurQaTabType = QUERY_QA_TYPE_UNANSWERED;
        if (mUnansweredQas.size() > 0) {
            mQaLastSeq = mUnansweredQas.get(0).getQuestionMsgBean().getSeq();
            onQaDataSetChanged();
            scrollToBottom();
        } else {
            mQaLastSeq = Long.MAX_VALUE;
            queryQa();
        }
    }


    private void setRepliedTabSelected() {
        mAllTv.setSelected(false);
        mIAskedTv.setSelected(false);
        mUnansweredTv.setSelected(false);
        mRepliedTv.setSelected(true);

        if (mRepliedQas == null) {
            mRepliedQas = new ArrayList<>();
        }
        mCurQaTabType = QUERY_QA_TYPE_REPLIED;
        if (mRepliedQas.size() > 0) {
            mQaLastSeq = mRepliedQas.get(0).getQuestionMsgBean().getSeq();
            onQaDataSetChanged();
            scrollToBottom();
        } else {
            mQaLastSeq = Long.MAX_VALUE;
            queryQa();
        }
    }

    /**
     * mQaDataSource becomes the tab's own list, not a copy, so entries added to that list later
     * appear on the next notify.
     */
    public void onQaDataSetChanged() {
        switch (mCurQaTabType) {
            case QUERY_QA_TYPE_ALL:
                mQaDataSource = mAllQas;
                break;
            case QUERY_QA_TYPE_I_ASKED:
                mQaDataSource = mIAskedQas;
                break;
            case QUERY_QA_TYPE_UNANSWERED:
                mQaDataSource = mUnansweredQas;
                break;
            case QUERY_QA_TYPE_REPLIED:
                mQaDataSource = mRepliedQas;
                break;
        }

        mQaAdapter.setQaMessages(mQaDataSource);
        mQaAdapter.notifyDataSetChanged();
    }


    /**
     * No room entity counts as not the owner.
     */
    private boolean isOwner() {
        LiveRoomEntity liveRoomEntity = mVRoomController.getVideoRoomEntity();
        if (liveRoomEntity == null) {
            return false;
        }
        return TextUtils.equals(LoginAccountManager.getAccount().getUid(),
                liveRoomEntity.getOwner());
    }

    /**
     * The reply target comes from mCurReplyQaMsg, set by the adapter's reply listener; the
     * runnable reports through mHandler.
     */
    private void answerQ(String body) {
        ThreadPoolManager.execute(new LiveRoomAnswerRunnable(mHandler, mRoomId,
                1008,
                mCurReplyQaMsg.getQuestionMsgBean().getMsgId(), body));
    }

    /**
     * The runnable's result comes back through mHandler, where 1201 and 1203 show a send failure
     * toast.
     */
    private void askQuestion(String body) {
        ThreadPoolManager.execute(new LiveRoomQuestionRunnable(mHandler, mRoomId,
                1007, body));
    }


    @Override
    public void sendMessage(String content, boolean isAnswer) {
        if (isAnswer) {
            answerQ(content);
        } else {
            askQuestion(content);
        }
    }


    private QuestionAndAnswerTabFragment.EventBusHandler mEventBusHandler;

    /**
     * Receives the live question and answer events on the main thread, while the fragment's view
     * exists.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAnswerEvent(LogicEvents.ReceiveLiveRoomAnswerMessagePtexEvent event) {
            // Events that arrive after detach or while the activity is finishing are dropped.
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            LiveRoomAnswerMessagePtex ptex = event.getPtex();
            String qmId = ptex.getQmId();

            // Built with true to mark it as an answer; the question's id, qmId, goes on the
            // pending entity so the answer can be matched to its question.
            MessageBean qMessage = MessageFactory.createQaMessage(ptex.getSeq(), ptex.getBody(), ptex.getMsgId(),
                    ptex.getTimestamp(), ptex.getSenderJid(), ptex.getSenderNick(), true);

            AnswerMessagePendingEntity pendingEntity = new AnswerMessagePendingEntity();
            pendingEntity.setQMessage(qMessage);
            pendingEntity.setCtrPhoto(ptex.getCtrPhoto());
            pendingEntity.setQmId(qmId);
            ((LiveRoomMainActivity) mActivity).handlePendingEntity(pendingEntity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onQuestionEvent(LogicEvents.ReceiveLiveRoomQuestionMessagePtexEvent event) {
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            LiveRoomQuestionMessagePtex ptex = event.getPtex();

            // Same as the answer path but with false, and with no question id to attach.
            MessageBean qMessage = MessageFactory.createQaMessage(ptex.getSeq(), ptex.getBody(), ptex.getMsgId(),
                    ptex.getTimestamp(), ptex.getSenderJid(), ptex.getSenderNick(), false);

            QuestionMessagePendingEntity pendingEntity = new QuestionMessagePendingEntity();
            pendingEntity.setQMessage(qMessage);
            pendingEntity.setCtrPhoto(ptex.getCtrPhoto());
            ((LiveRoomMainActivity) mActivity).handlePendingEntity(pendingEntity);
        }
    }

    /**
     * A cursor of 0 or 1 ends here without a request; otherwise the current tab type is captured
     * so a late reply can be checked against the tab shown when it arrives.
     */
    private void queryQa() {
        LogX.i(TAG, "queryQa type = " + mCurQaTabType + ", mQaLastSeq = " + mQaLastSeq);
        if (mQaLastSeq == 0) {
            return;
        }

        if (mQaLastSeq == 1) {//没有更多数据
            Toast.makeText(mActivity, R.string.no_more_data, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the first page shows the blocking dialog; older pages load without it.
        if (mQaLastSeq == Long.MAX_VALUE) {
            showProgressDialog();
        }


        final int queryType = mCurQaTabType;
        QueryQaRunnable runnable = new QueryQaRunnable(new QaHandler() {
            @Override
            public void handleMessage(Message msg) {
                // A result for a tab that is no longer selected is dropped.
                if (msg.what == 1204 && queryType != mCurQaTabType) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        dismissProgressDialog();
                    }
                    return;
                }
                super.handleMessage(msg);
            }
        }, mRoomId, mCurQaTabType,
                mQaLastSeq == Long.MAX_VALUE ? Long.MAX_VALUE : mQaLastSeq - 1, SYNC_MSG_PAGE_SIZE);
        ThreadPoolManager.execute(runnable);
    }

    /**
     * Sets the answer in the All and I-asked caches. For owners, answered entries from All are
     * added to Replied and the question is removed from Unanswered; caches still null are skipped.
     */
    public void answerQBean(MessageBean messageBean, String questionMsgId, String answerCtrPhoto) {
        mCallback.onShowQaTabRedPoint(true);
        findUpdateAnswer(messageBean, questionMsgId, answerCtrPhoto, mAllQas);
        findUpdateAnswer(messageBean, questionMsgId, answerCtrPhoto, mIAskedQas);
        if (isOwner()) {
            findAddReplied();
            findDel(questionMsgId, mUnansweredQas);
        }
    }

    /**
     * Every entry in mAllQas that has an answer and is not yet in the replied list is appended.
     * It only runs once both lists exist.
     */
    private void findAddReplied() {
        if (mAllQas == null) {
            return;
        }
        if (mRepliedQas == null) {
            return;
        }
        // Entries are appended in the order of mAllQas, and the id check keeps a question from
        // being added twice.
        for (QaMessageEntity e : mAllQas) {
            if (e.getAnswerMsgBean() != null
                    && !containsQuestion(mRepliedQas, e.getQuestionMsgBean().getMsgId())) {
                mRepliedQas.add(e);
            }
        }
    }

    /**
     * Linear scan matching on the question message id.
     */
    private boolean containsQuestion(List<QaMessageEntity> entities, String questionMsgId) {
        for (QaMessageEntity e : entities) {
            if (TextUtils.equals(questionMsgId, e.getQuestionMsgBean().getMsgId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * A null list means the tab was never loaded, so nothing is removed.
     */
    private void findDel(String questionMsgId, List<QaMessageEntity> entities) {
        if (entities == null) {
            return;
        }
        Iterator<QaMessageEntity> ite = entities.iterator();
        QaMessageEntity target;
        while (ite.hasNext()) {
            target = ite.next();
            MessageBean questionMsgBean = target.getQuestionMsgBean();
            if (TextUtils.equals(questionMsgId, questionMsgBean.getMsgId())) {
                // Removal goes through the iterator so the loop stays valid, and it stops after
                // the first match.
                ite.remove();
                break;
            }
        }
    }


    /**
     * The same entity object is appended to each list that exists, so a later in-place answer
     * update shows in every list holding it. Lists still null are skipped and get filled by their
     * first query when the tab opens.
     */
    public void addQuestionBean(QaMessageEntity questionMessagePendingEntity) {
        mCallback.onShowQaTabRedPoint(true);

        MessageBean questionMsgBean = questionMessagePendingEntity.getQuestionMsgBean();
        if (TextUtils.equals(questionMsgBean.getSenderJid(), mMyJid)) {
            addQaBean(questionMessagePendingEntity, mIAskedQas);
        }

        if (isOwner()) {
            addQaBean(questionMessagePendingEntity, mUnansweredQas);
        }
        addQaBean(questionMessagePendingEntity, mAllQas);
    }

    /**
     * Updates only the first entry whose question id matches. It sets the red dot when the
     * question is the user's own and the I-asked tab is not open.
     */
    private void findUpdateAnswer(MessageBean answerMessage, String questionMsgId, String answerCtrPhoto, List<QaMessageEntity> entityList) {
        if (entityList == null) {
            return;
        }
        for (QaMessageEntity qme : entityList) {
            MessageBean questionMsgBean = qme.getQuestionMsgBean();
            if (TextUtils.equals(questionMsgId, questionMsgBean.getMsgId())) {
                if (mCurQaTabType != QUERY_QA_TYPE_I_ASKED) {
                    if (TextUtils.equals(questionMsgBean.getSenderJid(), mMyJid)) {
                        refreshRedPointView(true);
                    }
                }

                qme.setAnswerCtrPhoto(answerCtrPhoto);
                qme.setAnswerMsgBean(answerMessage);
                break;
            }
        }
    }

    /**
     * Appends at the end, where the newest entries belong; a null list is left alone.
     */
    private void addQaBean(QaMessageEntity message, List<QaMessageEntity> entityList) {
        if (entityList == null) {
            return;
        }
        entityList.add(message);
    }

    /**
     * The null check keeps only one dialog at a time; it cannot be cancelled, so it stays up until
     * a handler message dismisses it.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(mActivity);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getChildFragmentManager(), null);
        }
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next first-page query creates a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * Handles both query results and send results. Any message, success or failure, dismisses the
     * progress dialog.
     */
    public class QaHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity == null || mActivity.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (msg.what) {
                // 问答列表查询结果
                case 1204: {
                    QueryQaEntity queryQaEntity = (QueryQaEntity) msg.obj;
                    boolean isFirst = false;
                    // The cursor is still Long.MAX_VALUE only for a first page, which is then
                    // followed by a jump to the newest entry.
                    if (mQaLastSeq == Long.MAX_VALUE) {
                        isFirst = true;
                    }
                    // The server's seq becomes the new cursor; 0 or 1 stops further paging in
                    // queryQa.
                    mQaLastSeq = queryQaEntity.getSeq();
                    List<QaMessageEntity> qas = queryQaEntity.getQaMessages();
                    refreshQaView(qas);
                    if (isFirst) {
                        scrollToBottom();
                    }

                    break;
                }

                case 100:
                    // Network failure for any request sent through this handler.
                    Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1201:
                case 1203: {
                    Toast.makeText(mActivity, R.string.fail_to_send, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    }


}
