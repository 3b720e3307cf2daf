/*
 * Shows a page of comments for one card-flow node and approver, lets the user post and delete
 * comments, and pulls in older pages with pull-to-refresh. Each network call runs a runnable on
 * ThreadPoolManager and reports back through mHandler, which does all the UI work: it first clears
 * the progress dialog and the refresh spinner, then branches on msg.what. mDataList is the
 * adapter's own list, so it is changed in place and then followed by notifyDataSetChanged. pageNo
 * links queryData and the handler: queryData sends it, and the handler moves it forward after each
 * page that is not empty.
 */
package com.mivaro.snmessenger.workcard.actitivy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.entity.http.GetMoreCardCommentListEntity;
import com.mivaro.imengine.model.CardFlowNodeApproverCommentBean;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.AddCardCommentRunnable;
import com.mivaro.snmessenger.businessunit.DeleteCardCommentRunnable;
import com.mivaro.snmessenger.businessunit.GetMoreCardCommentListRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.CustomItemDecoration;
import com.mivaro.snmessenger.widget.CustomDialogFragment;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.workcard.adapter.WorkCardNodeCommentDetailAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkCardNodeCommentDetailActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private EmojiView mEmojiView;
    private IconText mExpression;
    private LinearLayout mInputLayout;
    private EditText mInputMessage;
    private IconText mBtnSendMessage;
    private String mNodeId;
    private String mApproverId;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InputMethodManager mInputMethodManager;
    /**
     * This is the same list instance the adapter is built with, so replacing it instead of
     * mutating it would leave the adapter showing old data.
     */
    private List<CardFlowNodeApproverCommentBean> mDataList = new ArrayList<>();
    private WorkCardNodeCommentDetailAdapter mAdapter;
    private final int pageSize = 10;
    /**
     * Next page to request, counted from 1. A non-refresh query resets it to 1, and the handler
     * raises it only when a page returns at least one comment.
     */
    private int pageNo = 1;
    private ProgressBarDialogFragment mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcard_node_comment_detail);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        // Intent data has to be read before queryData, because the request is built from mNodeId
        // and mApproverId.
        initIntentData();
        queryData(false);
    }

    /**
     * A touch-down that reaches the activity itself, meaning no child view consumed it, closes the
     * page with the same fade used on entry.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        return super.onTouchEvent(event);
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recycler_view);
        mEmojiView = findViewById(R.id.emoji);
        mExpression = findViewById(R.id.comment_insert_face);
        mExpression.setOnClickListener(v -> showOrHideEmojiView());

        mInputLayout = (LinearLayout) findViewById(R.id.comment_input_layout);
        mInputMessage = findViewById(R.id.comment_input_message);
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        mInputMessage.setOnClickListener(v -> {
            mEmojiView.setVisibility(View.GONE);
            mExpression.setText(R.string.ttf_live_emoji);
        });
        mBtnSendMessage = findViewById(R.id.comment_send_message);
        mBtnSendMessage.setOnClickListener(v -> {
            mEmojiView.setVisibility(View.GONE);
            sendCommit();
            keyBoardOpenOrClose(false); //关闭键盘
        });

        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light, android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        // Refresh does not reset pageNo. After the first load leaves pageNo at 2, a pull fetches
        // page 2, and the handler places those comments above the current ones.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            queryData(true);
        });

        mAdapter = new WorkCardNodeCommentDetailAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CustomItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.workcard_horizontal_divider)));
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mNodeId = intent.getStringExtra("EXTRA_WORK_CARD_NODE_ID");
        mApproverId = intent.getStringExtra("EXTRA_WORK_CARD_APPROVAL_ID");
    }

    /**
     * A non-refresh load restarts at page 1, which makes the handler clear the list before adding.
     * A refresh load reuses the current pageNo. Both send pageSize and pageNo as strings.
     */
    private void queryData(boolean isRefreshing) {
        if (!isRefreshing) {
            pageNo = 1;
        }
        ThreadPoolManager.execute(new GetMoreCardCommentListRunnable(
                mNodeId, mApproverId, String.valueOf(pageSize),
                String.valueOf(pageNo), mHandler));
    }

    /**
     * Returns early once the activity is finishing, so no dialog or view is touched on a closing
     * page. The dialog is dismissed and the spinner stopped for every message code, whether it
     * reports success or failure.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }

            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            switch (msg.what) {
                case 1621:
                    GetMoreCardCommentListEntity commentListEntity =
                            (GetMoreCardCommentListEntity) msg.obj;
                    // A null or empty page changes nothing and leaves pageNo as it is, so the next
                    // pull asks for the same page again.
                    if (commentListEntity.getCommentList() != null && !commentListEntity.getCommentList().isEmpty()) {
                        if (pageNo == 1) {
                            mDataList.clear();
                        }
                        List<CardFlowNodeApproverCommentBean> commentListBeans = commentListEntity.getCommentList();
                        // Reversing the page and then inserting it at index 0 places it above the
                        // existing items. With the list [c, d] and a page [b, a], the reversed [a,
                        // b] gives [a, b, c, d]. The reverse also changes the entity's own list.
                        Collections.reverse(commentListBeans);
                        mDataList.addAll(0, commentListBeans);
                        mAdapter.notifyDataSetChanged();
                        if (pageNo == 1) {
                            // The scroll is posted so it runs after the adapter change has been
                            // laid out. Only page 1 jumps to the bottom; older pages leave the
                            // scroll position alone.
                            mRecyclerView.post(() -> mRecyclerView.scrollToPosition(mDataList.size() - 1));
                        }
                        pageNo++;
                    }
                    break;
                case 1623:
                    // Reloads from page 1, so the list is rebuilt instead of extended, and then
                    // empties the input and hides the keyboard.
                    queryData(false);
                    mInputMessage.setText("");
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                    break;
                case 1622:
                    Toast.makeText(WorkCardNodeCommentDetailActivity.this, R.string.comment_fail, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1624:
                    Toast.makeText(WorkCardNodeCommentDetailActivity.this, R.string.delete_failed_try_later, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1625: {
                    // Here msg.obj carries a comment id. Only the first comment whose id text
                    // matches is removed, and an id with no match leaves the list unchanged.
                    String commentId = (String) msg.obj;
                    CardFlowNodeApproverCommentBean target = null;
                    for (CardFlowNodeApproverCommentBean item : mDataList) {
                        if (item.getCommentId().contentEquals(commentId)) {
                            target = item;
                            break;
                        }
                    }
                    if (target != null) {
                        mDataList.remove(target);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                // Codes 100 and 1620 share the same network-error toast.
                case 100:
                case 1620:
                    Toast.makeText(WorkCardNodeCommentDetailActivity.this, R.string.network_exception_check_network_connection,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty text is rejected before any dialog appears. Otherwise the dialog stays up until
     * mHandler receives its next message.
     */
    private void sendCommit() {
        String commitString = mInputMessage.getText().toString();
        if (TextUtils.isEmpty(commitString)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        showDialog();
        ThreadPoolManager.execute(new AddCardCommentRunnable(mNodeId, mApproverId,
                commitString, mHandler));
    }

    private void showDialog() {
        // The null check keeps at most one dialog on screen. The handler sets the field back to
        // null after dismissing it, so a later send can show a new one.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * The emoji panel and the soft keyboard are never shown together: showing the panel closes the
     * keyboard and switches the button to the keyboard icon, and hideEmojiView does the reverse.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        keyBoardOpenOrClose(false); //关闭键盘
    }

    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji);
        keyBoardOpenOrClose(true); //打开键盘
    }

    /**
     * The keyboard change happens after a 300 ms delay, on the Timer's own background thread
     * rather than at once. Cancelling the timer inside the task ends that thread after its single
     * run, so no call leaves a timer behind.
     */
    public void keyBoardOpenOrClose(boolean isOpen) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isOpen) {
                    mInputMethodManager
                            .showSoftInput(mInputMessage, InputMethodManager.SHOW_FORCED);
                } else {
                    // 隐藏软键盘
                    mInputMethodManager
                            .hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                }
                timer.cancel();
            }
        }, 300);
    }

    /**
     * Comments older than a day are refused here without asking the server. Younger ones need the
     * user's confirmation before the delete runnable starts.
     */
    public void deleteComment(CardFlowNodeApproverCommentBean bean) {
        //isCanDelete时间判断
        long messageTs = new Date(bean.getCreateTime()).getTime();
        // 86400000 ms is 24 × 60 × 60 × 1000, one day. A comment created 25 hours ago gives a
        // larger difference, so it gets the toast instead of the dialog.
        if (System.currentTimeMillis() - messageTs > 86400000L) {
            Toast.makeText(this, R.string.message_could_not_be_recalled, Toast.LENGTH_SHORT).show();
            return;
        }
        new CustomDialogFragment.TwoButtonsBuilder(this)
                .setTitle(R.string.sure_delete)
                .setPositiveButton(R.string.ok, view -> {
                    // The list is not changed here. A comment leaves the list only when the
                    // handler later receives 1625 carrying its id.
                    ThreadPoolManager.execute(new DeleteCardCommentRunnable(bean.getCommentId(), mHandler));
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show(getFragmentManager(), null);
    }
}
