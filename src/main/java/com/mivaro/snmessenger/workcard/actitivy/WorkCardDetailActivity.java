/*
 * Shows one work card's detail screen and lets the user comment on its approval nodes. The card's
 * extension data (mJex) is drawn into two containers by setCardView, which keeps only items that
 * are not hidden and that pass a permission check. Background runnables fetch, add or delete
 * comments and report back through mHandler, which clears any progress UI and then acts on
 * msg.what. onCreate registers the EventBus subscriber and must call initView before initData,
 * because initData's setCardView fills containers that initView looks up. The list is queried
 * again on every onResume and on pull-to-refresh.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetCardCommentListEntity;
import com.mivaro.imengine.entity.tcp.CardNotifyEntity;
import com.mivaro.imengine.entity.tcp.ext.ServiceCardMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.ServiceCardMessageSubEntity;
import com.mivaro.imengine.events.IProtocolEntityEvent;
import com.mivaro.imengine.model.CardFlowNodeApproverBean;
import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.events.WorkCardEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddCardCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteCardCommentRunnable;
import com.mivaro.snmessenger.businessunit.GetCardCommentListRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.session.WorkCardListViewAdapter;
import com.mivaro.snmessenger.session.viewprovider.ServiceCardMessageViewFactory;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkCardDetailActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Only showDialog creates this. mHandler dismisses it and sets it to null on any message, so
     * the next showDialog builds a new one.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private InputMethodManager mInputMethodManager;
    private ViewGroup mCardContent, mCardBottom, mCardContentBottom;
    /**
     * mCardEntity and mJex are replaced together when a matching notify event arrives. setCardView
     * reads only mJex; queries read only mCardEntity's card id.
     */
    private CardNotifyEntity mCardEntity;
    private ServiceCardMessageJex mJex;
    private EventBusHandler mEventBusHandler;
    private LinearLayout mRlBottom;
    private EmojiView mEmojiView;
    private IconText mExpression, mSendMessageBtn;
    private EditText mInputMessage;
    /**
     * Set by showInputEditText. sendComment reads its node id and user id, so an approver must be
     * chosen before the send button is used.
     */
    private CardFlowNodeApproverBean mCurrentApproverBean;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. The runnables post their results here, and every message first stops
     * the progress dialog and the refresh spinner, whatever its code.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after finish() is dropped, so views of a closing screen are not
            // touched.
            if (isFinishing()) {
                return;
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if(mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(false);
            }

            switch (msg.what) {
                case 1619:
                    GetCardCommentListEntity getCardCommentListEntity =  (GetCardCommentListEntity) msg.obj ;
                    // The fetched node list replaces the one inside mJex, and the views are then
                    // rebuilt from mJex.
                    mJex.setFlowNodeList(getCardCommentListEntity.getData());
                    setCardView();
                    break;

                // Codes 1623 and 1625 are handled the same way: re-query the card, then clear the
                // input, hide the keyboard, the input bar and the emoji panel.
                case 1623:
                case 1625:
                    queryApprovalProcessData();
                    mInputMessage.setText("");
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                    mRlBottom.setVisibility(View.GONE);
                    mEmojiView.setVisibility(View.GONE);
                    break;
                case 1624:
                    Toast.makeText(WorkCardDetailActivity.this, R.string.delete_failed_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1622:
                    Toast.makeText(WorkCardDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1618:
                    Toast.makeText(WorkCardDetailActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_SHORT)
                            .show();
                    break;

            }
        }

    };


    /**
     * Closes the emoji panel and puts the emoji glyph back on the toggle. toggleSoftInput flips
     * the keyboard state rather than forcing one, so the keyboard comes back after showEmojiView
     * hid it.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Takes the card held by LoginAccountManager and closes the screen when there is none. A
     * non-null card is drawn straight away, before any query returns.
     */
    private void initData() {
        mCardEntity = LoginAccountManager.getCurrentCardNotifyEntity();
        if(null == mCardEntity){
            finish();
            return;
        }
        mJex = mCardEntity.getJex();
        
        setCardView();

    }

    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //审批详情添加的条目
        mCardContent = (ViewGroup) findViewById(R.id.card_container);
        //审批详情底部内容
        mCardBottom = (ViewGroup) findViewById(R.id.card_bottom);
        //审批详情底部添加的条目
        mCardContentBottom = (ViewGroup) findViewById(R.id.card_container_bottom);
        mRlBottom = (LinearLayout) findViewById(R.id.rl_bottom);
        mEmojiView = (EmojiView) findViewById(R.id.emoji);
        mInputMessage = (EditText) findViewById(R.id.input_message);
        // Emoji picked in the panel are written into the comment field.
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        // Tapping the text field closes the emoji panel so the keyboard can take its place.
        mInputMessage.setOnClickListener(v -> {
            mEmojiView.setVisibility(View.GONE);
            mExpression.setText(R.string.ttf_live_emoji);
        });
        mSendMessageBtn = (IconText) findViewById(R.id.send_message);
        mSendMessageBtn.setOnClickListener(v->{
           sendComment();
        });

        mExpression = (IconText) findViewById(R.id.insert_face);
        mExpression.setOnClickListener(v -> showOrHideEmojiView());


        findViewById(R.id.back).setOnClickListener(v -> finish());
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light, android.R.color.holo_blue_light);
        // Pull-to-refresh starts the same query as onResume. mHandler stops the spinner when any
        // reply arrives.
        mSwipeRefreshLayout.setOnRefreshListener(this::queryApprovalProcessData);
        // Tapping either card area closes the comment input.
        mCardContent.setOnClickListener(v->{
            mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
            mRlBottom.setVisibility(View.GONE);
            mEmojiView.setVisibility(View.GONE);
        });

        mCardContentBottom.setOnClickListener(v->{
            mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
            mRlBottom.setVisibility(View.GONE);
            mEmojiView.setVisibility(View.GONE);
        });
    }

    /**
     * 查询审批详情信息
     */
    private void queryApprovalProcessData() {
        // Runs on the thread pool, and the result comes back to mHandler as a Message. It needs
        // mCardEntity to be non-null.
        ThreadPoolManager.execute(new GetCardCommentListRunnable(mCardEntity.getCardId(), "4", mHandler));
    }

    /**
     * Sends the typed comment for mCurrentApproverBean. An empty field only shows a toast and
     * sends nothing. Otherwise the non-cancelable dialog is shown until mHandler gets the reply.
     */
    private void sendComment() {
        String content = mInputMessage.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        ThreadPoolManager.execute(new AddCardCommentRunnable(mCurrentApproverBean.getNodeId(), mCurrentApproverBean.getUserId(), content,
                mHandler));
    }

    /**
     * Rebuilds the card views from mJex. Both containers are emptied first, so repeated calls from
     * events and replies do not duplicate views. When mJex is null, it returns after the clearing
     * step and leaves both containers empty.
     */
    private void setCardView() {
        mCardContent.removeAllViews();
        mCardContentBottom.removeAllViews();
        boolean showUnsupportView = false;
        if(mJex==null){
            return;
        }
        List<ServiceCardMessageSubEntity> list = mJex.getList();
        //审批详情底部卡片item集合
        List<ServiceCardMessageSubEntity> bottomList = mJex.getBottomList();
        //审批详情审批节点卡片列集合
        List<ServiceCardMessageSubEntity> topList = mJex.getTopList();

        // The title view is always the first child of mCardContent.
        View view = ServiceCardMessageViewFactory.getServiceCardMessageTitleView(this, mJex, false);
        mCardContent.addView(view);
        // Top items go into mCardContent under the title. If the factory returns null for any
        // visible item, one shared placeholder is added after the loop, however many items failed.
        if (!topList.isEmpty()) {
            for (int i = 0; i < topList.size(); i++) {
                ServiceCardMessageSubEntity subEntity = topList.get(i);

                // Looked up again for every item; its employee code is used only when the item has
                // a permission string.
                SmallStaffBean staffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                boolean permission = true;
                // An item is shown only when it is not hidden and its permission string is empty
                // or one of its comma-separated codes equals the current user's employee code.
                if (!TextUtils.isEmpty(subEntity.getPermission())) {
                    permission = WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staffBean.getEmployeeCode());
                }
                boolean isHidden = subEntity.getIsHidden();
                // Worked case: an item with isHidden false and permission true gets isControl true
                // and is rendered; isHidden true hides it whatever its permission is.
                boolean isControl = !isHidden && permission;
                if (isControl) {
                    view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(this, mCardEntity.getCardId(),subEntity, "", -1L, mJex, false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER, true);
                    if (view != null) {
                        mCardContent.addView(view);
                    } else {
                        showUnsupportView = true;
                    }
                }
            }
            if (showUnsupportView) {
                view = ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(this);
                mCardContent.addView(view);
                // Reset here so the main list below decides on its own placeholder.
                showUnsupportView = false;
            }
        }



        // Main items are added to the same mCardContent after the top items. An empty list just
        // skips the loop.
        for (int i = 0; i < list.size(); i++) {
            ServiceCardMessageSubEntity subEntity = list.get(i);

            SmallStaffBean staffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
            boolean permission = true;
            if (!TextUtils.isEmpty(subEntity.getPermission())) {
                permission = WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staffBean.getEmployeeCode());
            }
            boolean isHidden = subEntity.getIsHidden();
            boolean isControl = !isHidden && permission;
            if (isControl) {
                view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(this, mCardEntity.getCardId(),subEntity, "", -1L, mJex, false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER, true);
                if (view != null) {
                    mCardContent.addView(view);
                } else {
                    showUnsupportView = true;
                }
            }
        }
        // At most one placeholder for the main list, added last, after all of its supported items.
        if (showUnsupportView) {
            view = ServiceCardMessageViewFactory.getServiceCardMessageUnsupportView(this);
            mCardContent.addView(view);
        }
        // The bottom area is hidden only when the list itself is empty. If every bottom item is
        // filtered out, it stays visible with no children. Null views here are skipped with no
        // placeholder.
        if(bottomList.isEmpty()){
            mCardBottom.setVisibility(View.GONE);
        }else{
            mCardBottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < bottomList.size(); i++) {
                ServiceCardMessageSubEntity subEntity = bottomList.get(i);

                SmallStaffBean staffBean = ContactStorage.getStaff(LoginAccountManager.getAccount().getUid());
                boolean permission = true;
                if (!TextUtils.isEmpty(subEntity.getPermission())) {
                    permission = WorkCardListViewAdapter.containsCode(subEntity.getPermission(), staffBean.getEmployeeCode());
                }
                boolean isHidden = subEntity.getIsHidden();
                boolean isControl = !isHidden && permission;
                if (isControl) {
                    view = ServiceCardMessageViewFactory.getServiceCardMessageSubView(this, mCardEntity.getCardId(),subEntity, "", -1L, mJex, false, ServiceCardMessageSubEntity.ServiceCardMessageRectAlignment.LEFT_CENTER, true);
                    if (view != null) {
                        mCardContentBottom.addView(view);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while a dialog is already held. Because it cannot be cancelled, it stays on
     * screen until mHandler dismisses it.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    /**
     * Opens the emoji panel in the WECHAT set, focuses the field, switches the toggle to the
     * keyboard glyph and hides the soft keyboard so the two do not overlap.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
    }

    /**
     * The emoji toggle button uses the panel's current visibility to choose between opening and
     * closing it.
     */
    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * A marker event with no fields. Posting it on the default EventBus makes
     * onHiddenKeyboardEvent close the comment input.
     */
    public static class HiddenKeyboardEvent implements IProtocolEntityEvent{

    }

    /**
     * A separate subscriber object, registered in onCreate and unregistered in onDestroy. All of
     * its handlers run on the main thread, so they may touch views directly.
     */
    public class EventBusHandler {

        private EventBusHandler() {

        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void OnUpdateWorkCardLayoutEvent(WorkCardEvents.UpdateWorkCardLayoutEvent event) {
            // Redraws from the current mJex without fetching anything.
            setCardView();
        }
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onHiddenKeyboardEvent(HiddenKeyboardEvent event){
            mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
            mRlBottom.setVisibility(View.GONE);
            mEmojiView.setVisibility(View.GONE);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNewWorkCardSessionNotifyEvent(WorkCardEvents.UpdateWorkCardNotifyEvent event) {
            CardNotifyEntity entity = event.getCardNotifyEntity();
            if (entity == null) {
                return;
            }
            // Only notifies for the card on screen are used. The new entity and its extension
            // replace the old pair and are drawn at once, and then a fresh comment query runs 1000
            // ms later on the main thread.
            if (TextUtils.equals(entity.getCardId(), mCardEntity.getCardId())) {
                mCardEntity = entity;
                mJex = mCardEntity.getJex();
                setCardView();
                new Handler().postDelayed(() -> queryApprovalProcessData(), 1000L);
            }
        }
    }

    /**
     * Refuses to delete comments older than 24 hours (86,400,000 ms). For example, a comment
     * created 25 hours ago gives a difference of 90,000,000 ms, which is greater, so only the
     * toast is shown. A newer one opens a confirm dialog.
     */
    public void deleteComment(CardFlowNodeApproverCommentBean commentBean) {
        long oldTime = new Date(commentBean.getCreateTime()).getTime();
        if (System.currentTimeMillis() - oldTime > 24 * 60 * 60 * 1000) {
            Toast.makeText(WorkCardDetailActivity.this, R.string.message_could_not_be_recalled, Toast.LENGTH_SHORT).show();
        } else {
            new CustomDialogFragment.TwoButtonsBuilder(WorkCardDetailActivity.this).
                    setTitle(R.string.sure_delete).
                    setPositiveButton(R.string.ok, v -> {
                        // Only the positive button starts the deletion. Its reply code is handled
                        // by mHandler like the others.
                        ThreadPoolManager.execute(new DeleteCardCommentRunnable(commentBean.getCommentId(), mHandler));
                    }).
                    setNegativeButton(R.string.cancel, null).
                    create().show(WorkCardDetailActivity.this.getFragmentManager(), null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, including the first one right after onCreate, so the node list
        // is always fetched when the screen appears.
        queryApprovalProcessData();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workcard_detail_activity);
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mEventBusHandler = new EventBusHandler();
        // Registered before the views are built, so an event may arrive at any time until
        // onDestroy.
        EventBus.getDefault().register(mEventBusHandler);
        initView();
        initData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            // Set to null after unregistering so a repeated onDestroy does not unregister twice.
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key first closes an open input bar and keyboard. The event is always passed on
        // to the superclass afterwards, so back keeps its normal effect too.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mRlBottom.getVisibility() == View.VISIBLE) {
                mRlBottom.setVisibility(View.GONE);
                keyBoardOpenOrClose(false);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch on scroll_view closes the input bar but returns false so scrolling still
        // happens. Touches on rl_bottom are consumed, and other views get false.
        switch (view.getId()) {
            case R.id.scroll_view:
                if (mRlBottom.getVisibility() == View.VISIBLE) {
                    mRlBottom.setVisibility(View.GONE);
                    keyBoardOpenOrClose(false);
                    return false;
                }
                return false;
            case R.id.rl_bottom:
                return true;
            default:
                return false;
        }
    }

    /**
     * Public entry point that opens the comment input for one approver. It hides the emoji panel,
     * stores the approver for sendComment, shows the input bar and asks for the keyboard.
     */
    public void showInputEditText(CardFlowNodeApproverBean approverBean) {
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
        mCurrentApproverBean = approverBean;
        mRlBottom.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        keyBoardOpenOrClose(true);
    }

    /**
     * Waits 300 ms on a new Timer before showing or hiding the keyboard, so the request runs on
     * the timer's own thread. The task cancels its timer after one run, so the timer's thread
     * ends.
     */
    public void keyBoardOpenOrClose(final boolean isOpen) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isOpen) {
                    mInputMethodManager.showSoftInput(mInputMessage, InputMethodManager.SHOW_FORCED);
                } else {
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 300);

    }

}
