/*
 * Shows one room work report with its replies, and lets permitted users post replies with @
 * mentions. The report id comes from the launching intent or from a passed draft.
 * GetGroupReportByIdRunnable fetches the report on the thread pool and posts the result to
 * mHandler. The handler stores the response in draftJex, re-renders the header through initData,
 * refills the shared mDataList behind the adapter, and decides whether the bottom input bar is
 * shown. Sending a reply goes through SessionTool, then the report is queried again so the new
 * reply appears in the list.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.GetGroupReportInfoRspEntity;
import com.mivaro.imengine.entity.tcp.ext.CreateRoomReportMessageJex;
import com.mivaro.imengine.entity.tcp.ext.RoomReportCommentMessageJex;
import com.mivaro.imengine.entity.tcp.ext.sub.CreateRoomReportSubEntity;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.WorkReportMessageBean;
import com.mivaro.imengine.model.ext.RoomMemberBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.db.manager.storage.RoomStorage;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.sync.UserDataSyncFlags;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.logic.util.LogicUtils;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.SysApplication;
import com.mivaro.snmessenger.businessunit.GetGroupReportByIdRunnable;
import com.mivaro.snmessenger.businessunit.SyncRoomMemberRunnable;
import com.mivaro.snmessenger.emoji.EmojiCallback;
import com.mivaro.snmessenger.emoji.EmojiSwitcher;
import com.mivaro.snmessenger.emoji.EmojiView;
import com.mivaro.snmessenger.entity.AtEntity;
import com.mivaro.snmessenger.meetingInfo.LargeRoomMemberListActivity;
import com.mivaro.snmessenger.meetingInfo.RoomMemberListActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.CustomItemDecoration;
import com.mivaro.snmessenger.widget.DelAtEditTextOnKeyListener;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reply rows live in mDataList, which the adapter reads directly, so every change to the list must
 * be followed by an adapter notify.
 */
public class RoomReportBrowserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page models read from the intent: full shows the report alone, while half shows a tappable
     * top area that closes the page and also opens the keyboard.
     */
    public static int MODEL_FULL = 0;
    public static int MODEL_HALF = 1;

    /**
     * Starts with the intent's session name and is replaced by the cached room display name once
     * the report loads.
     */
    private String mSessionName = "";
    private LinearLayout mBottomLy;//底部输入框容器
    private IconText mExpression, mBtnSendMessage;
    private EmojiView mEmojiView;
    private InputMethodManager mInputMethodManager;
    private RecyclerView mRecyclerView;
    private WorkReportDetailCommentAdapter mAdapter;//适配器
    /**
     * The same list instance is handed to the adapter in initView, so it is cleared and refilled
     * in place rather than reassigned.
     */
    private ArrayList<WorkReportMessageBean> mDataList = new ArrayList<>();//集合数据源
    private EditText mInputMessage;
    /**
     * Mentions picked since the last send; sendCommit uses them to turn shown names into jids and
     * then clears them.
     */
    private final ArrayList<AtEntity> mAtEntities = new ArrayList<>();
    private String mReportId;
    private NestedScrollView mScrollView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RelativeLayout mNavOne;
    private LinearLayout mNavTwo;
    private ImageView mFullScreenBtn;
    private View mTopView;
    private TextView mEtTitle;//主题
    private TextView mEtSummary;//摘要
    private TextView mTvSessionSame;
    private TextView mEtDescriptionValue;//内容
    private TextView mCommentTitle;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Holds MODEL_FULL or MODEL_HALF from the intent; initView reads it, so initIntent must run
     * first.
     */
    private int mModel = 0;
    /**
     * Set in half model and after sending; the next successful load scrolls to the bottom once and
     * resets it.
     */
    private boolean needScrollBottom = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initIntent may start the background query before any view exists, which works because
        // the handler only delivers replies after onCreate returns on the main thread.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_report_browser);
        initIntent();
        initView();
        initData();
    }

    /**
     * First filled from the intent extra, then replaced by the server copy on each successful
     * load; null means no report data is available yet.
     */
    private CreateRoomReportMessageJex draftJex;


    /**
     * Created on the main thread, so results posted by the worker runnables are handled there and
     * may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Results can arrive after the user has left; touching views of a finishing activity
            // is skipped.
            if (isFinishing()) {
                return;
            }
            // Every result, including a failure, ends any pending progress dialog or
            // pull-to-refresh spinner.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (mSwipeRefreshLayout.isRefreshing()) {//下拉刷新
                mSwipeRefreshLayout.setRefreshing(false);
            }

            switch (msg.what) {
                case 113: // room members synced
                    boolean isIn = false;
                    // Shows the input bar only if the logged-in uid matches the jid of one of the
                    // synced room members.
                    for (RoomMemberBx bx : (ArrayList<RoomMemberBx>) msg.obj) {
                        if (LoginAccountManager.getAccount().getUid().contentEquals(bx.getStaff().getJid())) {
                            isIn = true;
                            break;
                        }
                    }
                    if (isIn) {
                        mBottomLy.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLy.setVisibility(View.GONE);
                    }
                    break;
                case 1630: // report request failed
                    Toast.makeText(RoomReportBrowserActivity.this, getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
                    break;
                case 1631: // report loaded
                    GetGroupReportInfoRspEntity rspEntity = (GetGroupReportInfoRspEntity) msg.obj;
                    // The server copy replaces the draft, so the permission check, the copy
                    // buttons and sending all use fresh data.
                    draftJex = rspEntity.getJex();
                    refreshBottomLyStatus();

                    // The room display name from the cache wins over the intent's name; if the
                    // room is not cached, the earlier name stays.
                    RoomBean bean = RoomCache.get(draftJex.getSessionId());
                    if (bean != null) {
                        mSessionName = bean.getDisplayName();
                    }

                    mDataList.clear();
                    mDataList.addAll(rspEntity.getJex().getMessages());
                    mAdapter.notifyDataSetChanged();
                    // Re-renders title, summary, content and reply count from the new draftJex.
                    initData();

                    if (needScrollBottom) {
                        // The delay lets the list lay out the new rows before scrolling, so the
                        // scroll reaches the true bottom.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                mScrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 300);

                        needScrollBottom = false;
                    }
                    break;
            }
        }
    };

    /**
     * Reads launch extras. Without a report id the page cannot load and closes with a toast.
     */
    private void initIntent() {
        Intent intent = getIntent();
        mSessionName = intent.getStringExtra(EventUtils.EXTRA_SESSION_NAME);
        mReportId = getIntent().getStringExtra("EXTRA_WORK_REPORT_ID");
        draftJex = intent.getParcelableExtra(EventUtils.EXTRA_ROOM_REPORT_DRAFT);
        mModel = intent.getIntExtra("EXTRA_WORK_REPORT_PAGE_MODEL", MODEL_FULL);

        // An explicit id extra wins; otherwise the id is taken from the passed draft.
        if (mReportId == null && draftJex != null) {
            mReportId = draftJex.getReportId();
        }

        if (!TextUtils.isEmpty(mReportId)) {
            queryData();
        } else {
            Toast.makeText(RoomReportBrowserActivity.this, "获取工作汇报详情失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds views and listeners, applies the page model, and sets up the reply list; it relies on
     * mModel from initIntent.
     */
    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mScrollView = findViewById(R.id.scroll_view);
        mNavOne = findViewById(R.id.title_layout_one);
        mNavTwo = findViewById(R.id.title_layout_two);
        mTopView = findViewById(R.id.top_ly);
        mEtTitle = findViewById(R.id.et_topic);
        mEtSummary = findViewById(R.id.edit_summary);
        mTvSessionSame = findViewById(R.id.session_name);
        mEtDescriptionValue = findViewById(R.id.et_content);


        mCommentTitle = findViewById(R.id.comment_title);

        findViewById(R.id.close_icon).setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        mFullScreenBtn = findViewById(R.id.full_screen_ly);
        // Switches the half layout to the full layout in place by hiding the top area and swapping
        // the two title bars.
        mFullScreenBtn.setOnClickListener(view -> {
            mTopView.setVisibility(View.GONE);
            mNavOne.setVisibility(View.VISIBLE);
            mNavTwo.setVisibility(View.GONE);
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        });

        if (mModel == MODEL_FULL) {
            mTopView.setVisibility(View.GONE);
            mNavOne.setVisibility(View.VISIBLE);
            mNavTwo.setVisibility(View.GONE);
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            mTopView.setVisibility(View.VISIBLE);
            mNavOne.setVisibility(View.GONE);
            mNavTwo.setVisibility(View.VISIBLE);
            mTopView.setOnClickListener(view -> {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            });
            // In half model the page opens ready for typing: the keyboard is requested and the
            // next load scrolls to the newest reply.
            keyBoardOpenOrClose(true);
            needScrollBottom = true;
        }
        findViewById(R.id.back).setOnClickListener(RoomReportBrowserActivity.this);

        // Copies nothing until a report is loaded.
        findViewById(R.id.summary_copy).setOnClickListener(view -> {
            if (draftJex == null) {
                return;
            }
            SysApplication.copyToClipboard(draftJex.getSummary());
            Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_SHORT).show();
        });

        // The copy prefers the first section's value and falls back to the plain content when
        // there are no sections.
        findViewById(R.id.content_copy).setOnClickListener(view -> {
            if (draftJex == null) {
                return;
            }
            ArrayList<CreateRoomReportSubEntity> workReportSubEntities = draftJex.getDescription();
            if (workReportSubEntities != null && !workReportSubEntities.isEmpty()) {
                SysApplication.copyToClipboard(workReportSubEntities.get(0).getValue());
            } else {
                SysApplication.copyToClipboard(draftJex.getContent());
            }
            Toast.makeText(SnApp.getAppContext(), R.string.has_been_copied, Toast.LENGTH_SHORT).show();
        });

        mRecyclerView = findViewById(R.id.recycler_view);

        mBottomLy = findViewById(R.id.rl_bottom);

        mEmojiView = findViewById(R.id.emoji);
        mExpression = findViewById(R.id.comment_insert_face);
        // Toggles between the emoji panel and the soft keyboard.
        mExpression.setOnClickListener(view -> {
            showOrHideEmojiView();
        });
        mInputMessage = findViewById(R.id.comment_input_message);
        mEmojiView.setCallback(new EmojiCallback(mInputMessage));
        // Tapping the input returns from emoji mode to keyboard mode and restores the emoji icon.
        mInputMessage.setOnClickListener(view -> {
            mEmojiView.setVisibility(View.GONE);
            mExpression.setText(R.string.ttf_live_emoji);
        });

        mBtnSendMessage = findViewById(R.id.comment_send_message);
        // Hides the emoji panel, sends the text, then schedules the keyboard to close.
        mBtnSendMessage.setOnClickListener(view -> {
            mEmojiView.setVisibility(View.GONE);
            sendCommit();
            keyBoardOpenOrClose(false);
        });


        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        //设置下拉刷新时，背景的颜色
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        //设置下拉刷新时，要显示的颜色，类型为int ... ,这里设置了四个颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_light);
        // Pulling down re-queries the report; the handler stops the spinner when any result
        // arrives.
        mSwipeRefreshLayout.setOnRefreshListener(this::queryData);

        final RoomReportBrowserActivity activity = this;
        mInputMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the input has text.
                mBtnSendMessage.setEnabled((s.length() != 0));
                int len = s.length();
                // Typing "@" as the last character opens the member picker; the result returns
                // through onActivityResult with request code 1024.
                if (len > 0 && draftJex != null && TextUtils.equals(String.valueOf(s.charAt(len - 1)), "@")) {
                    Intent intent;
                    // Large rooms use a different member list screen; both get the same extras.
                    if (ProtocolUtils.isLargeRoomLevel(RoomCache.get(draftJex.getSessionId()))) {
                        intent = new Intent(activity, LargeRoomMemberListActivity.class);
                    } else {
                        intent = new Intent(activity, RoomMemberListActivity.class);
                    }
                    intent.putExtra(EventUtils.EXTRA_MODE, 107);
                    intent.putExtra(EventUtils.EXTRA_ROOM_ID, draftJex.getSessionId());
                    // 工作汇报回复，成员列表限定
                    intent.putExtra(EventUtils.EXTRA_ROOM_SELECT_FROM_LIMITED, draftJex.getMembers());
                    // The "@ all" choice is turned off for report replies.
                    intent.putExtra(EventUtils.EXTRA_ROOM_MEMBER_SELECT_DISABLE_AT_ALL, true);
                    activity.startActivityForResult(intent, 1024);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Handles deleting mention text from the input.
        mInputMessage.setOnKeyListener(new DelAtEditTextOnKeyListener());

        mEmojiView.setCallback(new EmojiCallback(mInputMessage));

        mAdapter = new WorkReportDetailCommentAdapter(this, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CustomItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.workcard_horizontal_divider)));
    }

    /**
     * Showing emojis keeps focus on the input but closes the keyboard, and the icon changes to a
     * keyboard glyph for switching back.
     */
    private void showEmojiView() {
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiView.setEmojiView(EmojiView.EmojiTypes.WECHAT);
        mInputMessage.setVisibility(View.VISIBLE);
        mInputMessage.requestFocus();
        mExpression.setText(R.string.ttf_keyboard);
        keyBoardOpenOrClose(false);
    }

    /**
     * Hiding emojis swaps the icon back and reopens the keyboard.
     */
    private void hideEmojiView() {
        mEmojiView.setVisibility(View.GONE);
        mExpression.setText(R.string.ttf_live_emoji);
        keyBoardOpenOrClose(true);
    }

    private void showOrHideEmojiView() {
        if (mEmojiView.getVisibility() != View.VISIBLE) {
            showEmojiView();
        } else {
            hideEmojiView();
        }
    }

    /**
     * Both directions are delayed, so several quick calls run in call order after each delay.
     */
    public void keyBoardOpenOrClose(boolean open) {
        if (open) {
            // Both actions run after 300 ms on the main thread, so a pending layout or focus change
            // can settle first. Flag 2 is InputMethodManager.SHOW_FORCED.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.showSoftInput(mInputMessage, 2);
                }
            }, 300);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
                }
            }, 300);
        }
    }


    /**
     * Renders the header from mSessionName and draftJex. It is called at start and after every
     * load, so empty fields keep their previous text.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mSessionName)) {
            mTvSessionSame.setVisibility(View.VISIBLE);
            mTvSessionSame.setText(mSessionName);
        } else {
            mTvSessionSame.setVisibility(View.GONE);
        }
        if (draftJex != null) {
            if (!TextUtils.isEmpty(draftJex.getTitle())) {
                mEtTitle.setText(draftJex.getTitle());
            }

            if (!TextUtils.isEmpty(draftJex.getSummary())) {
                mEtSummary.setText(draftJex.getSummary());
            }

            ArrayList<CreateRoomReportSubEntity> workReportSubEntities = draftJex.getDescription();
            // With both present, the plain content set below wins; e.g. sections ["A"] and content
            // "B" show "B".
            if (workReportSubEntities != null && !workReportSubEntities.isEmpty()) {//多个板块
                mEtDescriptionValue.setText(workReportSubEntities.get(0).getValue());
            }
            if (!TextUtils.isEmpty(draftJex.getContent())) {//没有板块
                mEtDescriptionValue.setText(draftJex.getContent());
            }


            // Hides the whole content area when neither sections nor content gave text.
            if (TextUtils.isEmpty(mEtDescriptionValue.getText())) {
                mEtDescriptionValue.setVisibility(View.GONE);
                findViewById(R.id.ll_content_area).setVisibility(View.GONE);
            } else {
                mEtDescriptionValue.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_content_area).setVisibility(View.VISIBLE);
            }

            String commentTitle;
            // Example: three messages give "3条回复", and none gives "暂无回复".
            if (draftJex.getMessages().isEmpty()) {
                commentTitle = "暂无回复";
            } else {
                commentTitle = draftJex.getMessages().size() + "条回复";
            }
            mCommentTitle.setText(commentTitle);

        }
    }

    /**
     * Creates at most one non-cancelable progress dialog; the handler dismisses it and clears the
     * field when any result arrives.
     */
    private void showDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setMessage(R.string.finding);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    // 下拉刷新，查询指定汇报数据
    private void queryData() {
        // The query needs a report id; the result comes back to mHandler as what 1630 or 1631.
        if (TextUtils.isEmpty(mReportId)) {
            return;
        }
        ThreadPoolManager.execute(new GetGroupReportByIdRunnable(mHandler, mReportId));
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    // Set State: 查询群成员
    private void refreshBottomLyStatus() {
        // Decides whether the current user may reply. The author always may; "all" means room
        // members; any other value is a comma-separated list of allowed uids.
        if (draftJex == null) {
            return;
        }
        String meUid = LoginAccountManager.getAccount().getUid();

        // The author can always reply to their own report.
        if (draftJex.getUserId().contentEquals(meUid)) {
            mBottomLy.setVisibility(View.VISIBLE);
            return;
        }

        if (draftJex.getMembers() != null && draftJex.getMembers().contentEquals("all")) {

            // For session type 0 no member lookup is done, and the bar is shown.
            if (ProtocolUtils.getSessionTypeBySessionId(draftJex.getSessionId()) == 0) {
                mBottomLy.setVisibility(View.VISIBLE);
            } else {
                // 检测此汇报会话是否在我的名单中
                if (UserDataSyncFlags.getInstance().hasSyncedRoomMember(draftJex.getSessionId())) {
                    boolean isIn = false;
                    // Uses locally stored members only after a sync flag says they are current;
                    // otherwise a sync is requested.
                    for (RoomMemberBx bx : RoomStorage.getRoomMembers(draftJex.getSessionId())) {
                        if (meUid.contentEquals(bx.getStaff().getJid())) {
                            isIn = true;
                            break;
                        }
                    }
                    if (isIn) {
                        mBottomLy.setVisibility(View.VISIBLE);
                    } else {
                        mBottomLy.setVisibility(View.GONE);
                    }
                } else {
                    // The sync result arrives as what 113, and the handler shows or hides the bar
                    // then; until then the bar keeps its current visibility.
                    ThreadPoolManager.execute(new SyncRoomMemberRunnable(mHandler, draftJex.getSessionId()));
                }
            }
        } else {
            // For a member list other than "all", the uid must be one of the comma-separated
            // members.
            if (Arrays.asList(draftJex.getMembers().split(",")).contains(LoginAccountManager.getAccount().getUid())) {
                // Example: members "a,b,c" and uid "b" show the bar; uid "d" hides it. The match
                // is exact, so spaces around commas would not match.
                mBottomLy.setVisibility(View.VISIBLE);
            } else {
                mBottomLy.setVisibility(View.GONE);
            }
        }
    }

    private void addAtEntity(AtEntity atEntity) {
        mAtEntities.add(atEntity);
    }

    private void resetAtInfo() {
        mAtEntities.clear();
    }

    /**
     * Builds a reply for the loaded report, sends it into the report's session, clears the input
     * and mention state, then reloads the report to show the reply.
     */
    private void sendCommit() {
        if (draftJex == null) {
            return;
        }

        RoomReportCommentMessageJex commitMessageBean = new RoomReportCommentMessageJex();
        commitMessageBean.setMembers(draftJex.getMembers());
        commitMessageBean.setReportId(draftJex.getReportId());

        String content = mInputMessage.getText().toString();
        // Converts shown mention text in the input into send form using the picked entities and
        // collects their jids.
        AtContent atContent = AtContent.translateSendContent(mAtEntities, content, true);
        String sendContent = atContent.getContent();
        // Repeated jids are removed, so mentioning the same person twice lists them once.
        String mentionJids = LogicUtils.getNoRepeatListString(atContent.getJids());
        commitMessageBean.setContent(sendContent);
        // Example: user name "U" and title "T" give the label "U: T".
        commitMessageBean.setReportName(draftJex.getUserName() + ": " + draftJex.getTitle());
        commitMessageBean.setReportCreateUid(draftJex.getUserId());

        String sessionId = draftJex.getSessionId();
        SessionTool.sendMessage(sessionId, MessageFactory.createReplyWorkReportMessage(commitMessageBean.toJsonBody(), mentionJids));
        // Clearing the input also runs afterTextChanged, which disables the send button.
        mInputMessage.setText("");
        mInputMethodManager.hideSoftInputFromWindow(mInputMessage.getWindowToken(), 0);
        resetAtInfo();
        // The reload scheduled below then scrolls to the new reply.
        needScrollBottom = true;

        // 延迟1秒，且必须在主线程执行刷新UI
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(RoomReportBrowserActivity.this::queryData, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a confirmed result from the member picker started by the "@" trigger.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            ArrayList<SmallStaffBean> beanList = null;
            ArrayList<String> roomNicks = null;
            if (data != null) {
                beanList = data.getParcelableArrayListExtra(EventUtils.EXTRA_SELECTED_STAFF_BEANS);
                roomNicks = data.getStringArrayListExtra(EventUtils.EXTRA_SELECTED_AT_SOMEONE_ROOM_NICK);
            }
            // Mentions are built on a copy of the current text and written back to the input once.
            StringBuilder atText = new StringBuilder(mInputMessage.getText());
            for (int i = 0; i < beanList.size(); i++) {
                SmallStaffBean bean = beanList.get(i);
                String jid = bean.getJid();
                String displayForThisUser = bean.getName();
                // In large rooms the shown name is the room nickname; the picker's nick list, when
                // present, is read at the same index as the staff list.
                if (ProtocolUtils.isLargeRoomLevel(RoomCache.get(draftJex.getSessionId()))) {
                    displayForThisUser = SessionTool.getRoomNick(ProtocolUtils.getJidBySessionId(draftJex.getSessionId()), jid, true,
                            roomNicks == null ? null : roomNicks.get(i));
                }
                AtEntity atEntity = new AtEntity(jid, displayForThisUser, displayForThisUser);
                addAtEntity(atEntity);
                // The first pick replaces the typed "@", and later picks are appended. Example:
                // "hi @" with two picks gives "hi " plus both show strings.
                if (atText.toString().endsWith("@")) {
                    atText.replace(atText.length() - 1, atText.length(), atEntity.toShowString());
                } else {
                    atText.append(atEntity.toShowString());
                }
            }
            // Emoji codes in the rebuilt text are turned back into images before it is set.
            mInputMessage.setText(EmojiSwitcher.replaceTextWithPng(atText));
            Editable et = mInputMessage.getText();
            // Places the cursor at the end so typing continues after the inserted mentions.
            Selection.setSelection(et, et.length());
        }
    }
}
