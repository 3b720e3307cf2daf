/*
 * Runs a search screen whose behaviour depends on an integer mode read from the launching Intent,
 * and a forward bundle or the JS-forward flag always forces mode 1. Each edit in the title field
 * updates mSearchKey. A delayed message on mSearchLocalHandler starts a search in
 * GlobalSearchResultView only after the text has stopped changing. A "search more" row opens
 * another instance of this activity with the current key and EXTRA_IS_SEARCH_MORE set; that
 * instance searches by page only on the keyboard search action or for its preset key. Result
 * clicks go either to NormalClickListener, which opens chats, groups, organization or service
 * pages, or to SelectContactClickListener, which returns a picked jid or forwards messages after a
 * confirmation. Join-room work runs on the thread pool and reports back through InnerHandler,
 * which closes the progress dialog and then shows a toast or navigates.
 */
package com.mivaro.snmessenger.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.SearchBean;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.model.RoomBean;
import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.StaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.RoomCache;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.manager.EventManager;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.JoinRoomByRoomNumberRunnable;
import com.mivaro.snmessenger.businessunit.ValidateAddRoomMembersRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.search.GlobalSearchResultView;
import com.mivaro.snmessenger.search.SearchBeanClickListener;
import com.mivaro.snmessenger.search.SearchProgressChangeListener;
import com.mivaro.snmessenger.search.SearchTools;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;
import com.mivaro.snmessenger.widget.CustomPopupWindow;
import com.mivaro.snmessenger.widget.InputConfirmPopUpWindow;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索页面
 */
public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Milliseconds initView waits before it asks the input method to show the keyboard for an
     * empty title field.
     */
    private static final int SHOW_INPUT_METHOD_DELAY = 250;
    /**
     * Debounce window in milliseconds. Each edit removes any pending 706 message and posts a new
     * one, so a search runs only after the text has stayed unchanged for 600 ms.
     */
    private static final int SEARCH_LOCAL_DELAY_MILLS = 600;
    /**
     * Page passed to refreshSearchResult. Every call in this class asks for this first page.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Modes in which afterTextChanged never shows the search-more row, whatever the key length.
     */
    private static final HashSet<Integer> mNoSearchMoreMode = new HashSet<>();

    static {
        mNoSearchMoreMode.add(1);
        mNoSearchMoreMode.add(3);
        mNoSearchMoreMode.add(5);
        mNoSearchMoreMode.add(7);
    }

    /**
     * Forward payload taken from EXTRA_FWD_MSG. It is copied into the Intent of a search-more
     * launch and handed to SelectContactClickListener, whose confirm path reads the forward
     * message lists from it.
     */
    public Bundle mMsgBundle;
    /**
     * 搜索内容控制器
     */
    private GlobalSearchResultView mResultView;
    /**
     * 搜索模式  参见 {@link EventUtils#EXTRA_TITLE_SEARCH_MODE}
     */
    private int mMode = 0;
    /**
     * 是否转发消息
     */
    private boolean mForwardForJs;
    /**
     * Created while the field is initialised, so the no-argument Handler binds to the Looper of
     * the thread that builds the activity. Background join and validate runnables post their
     * outcome codes here.
     */
    private Handler mHandler = new InnerHandler();
    /**
     * Stays null until onCreate fetches the current account; the join checks and validation
     * requests read its company code and uid.
     */
    private LoginAccount mLoginAccount = null;
    /**
     * Non-null only while a dialog is shown. showProgressDialog checks it to avoid a second
     * dialog, and InnerHandler sets it back to null after dismissing.
     */
    private ProgressBarDialogFragment mProgressDialog;
    private InputMethodManager mInputMethodManager;
    /**
     * Last text accepted by the watcher. It starts empty, so the first non-empty edit counts as a
     * change.
     */
    private String mSearchKey = "";
    private ProgressBar mProgressBar;
    private View mViewContainer;
    private IconText mBtnBack;
    private IconText mBtnDelete;
    private EditText mInputView;
    /**
     * True when this instance was opened from a search-more row. In that case typing only updates
     * the key, and results are fetched through refreshSearchResult.
     */
    private boolean mIsSearchMoreResult;
    /**
     * 输入过程中先不搜索 停留一段时间再搜索
     */
    private Handler mSearchLocalHandler = new Handler() {
        // The key is read when the message fires, not when it was posted, so only the latest text
        // is searched.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 706) {
                mResultView.startGlobalSearchRunnable(mSearchKey);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mMsgBundle = getIntent().getBundleExtra(EventUtils.EXTRA_FWD_MSG);
        mForwardForJs = getIntent().getBooleanExtra(EventUtils.EXTRA_FORWARD_FOR_JS, false);
        // Forwarding overrides the mode extra. With a forward bundle or the JS flag the mode is 1,
        // whatever EXTRA_TITLE_SEARCH_MODE holds.
        if (mMsgBundle != null || mForwardForJs) {
            mMode = 1;
        } else {
            mMode = getIntent().getIntExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, 0);
        }
        mIsSearchMoreResult = getIntent().getBooleanExtra(EventUtils.EXTRA_IS_SEARCH_MORE, false);
        // Passed to initView rather than stored. mSearchKey receives it through the text watcher
        // when initView puts it into the field.
        String searchKey = getIntent().getStringExtra(EventUtils.EXTRA_TITLE_SEARCH_KEY);
        mLoginAccount = LoginAccountManager.getAccount();
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.global_search_activity);
        initView(searchKey);
    }

    /**
     * 初始化页面
     */
    private void initView(String searchKey) {
        mProgressBar = findViewById(R.id.progress_bar);
        mResultView = findViewById(R.id.search_result_view);
        // init runs before setText further down, and the watcher that setText triggers already
        // calls into the result view.
        mResultView.init(mMode, mIsSearchMoreResult);
        mResultView.setSearchMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new instance of this screen with the same key, mode and forward bundle,
                // plus the search-more flag.
                Intent intent = new Intent(GlobalSearchActivity.this, GlobalSearchActivity.class);
                intent.putExtra(EventUtils.EXTRA_FWD_MSG, mMsgBundle);
                intent.putExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, mMode);
                intent.putExtra(EventUtils.EXTRA_IS_SEARCH_MORE, true);
                intent.putExtra(EventUtils.EXTRA_TITLE_SEARCH_KEY, mSearchKey);
                GlobalSearchActivity.this.startActivity(intent);
            }
        });
        // The selection listener is used whenever a forward bundle is present, this is a JS
        // forward or mode is 2. Otherwise a click opens the matching chat or page.
        if (mMsgBundle == null && !mForwardForJs && mMode != 2) {
            mResultView.setSearchBeanClickListener(new NormalClickListener());
        } else {
            mResultView.setSearchBeanClickListener(new SelectContactClickListener(mMsgBundle, this));
        }
        // The bar appears at 15 when a search starts. It hides when progress reaches 100 or when
        // the search ends, whichever comes first.
        mResultView.setSearchProgressChangeListener(new SearchProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress) {
                mProgressBar.setProgress(progress);
                if (progress >= 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSearchStart() {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(15);
            }

            @Override
            public void onSearchEnd() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // Section rows depend on the mode: the group row is hidden only in mode 2, and the
        // chat-record row is shown only in mode 0. Click listeners are attached whether or not a
        // row is visible.
        final View groupsLayout = this.findViewById(R.id.group_layout);
        final View chatRecordLayout = this.findViewById(R.id.chat_more_layout);
        final View customerServiceLayout = this.findViewById(R.id.search_customer_service);
        if (mMode == 2) {
            groupsLayout.setVisibility(View.GONE);
        } else {
            groupsLayout.setVisibility(View.VISIBLE);
        }
        groupsLayout.setOnClickListener(this);

        if (mMode == 0) {
            chatRecordLayout.setVisibility(View.VISIBLE);
        } else {
            chatRecordLayout.setVisibility(View.GONE);
        }
        chatRecordLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        // chat_more_layout already received this listener above; a view holds a single click
        // listener, so this call sets the same one again.
        findViewById(R.id.chat_more_layout).setOnClickListener(this);
        findViewById(R.id.search_srv_code).setOnClickListener(this);

        mViewContainer = findViewById(R.id.title_search_layout);
        mBtnBack = mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(this);
        mBtnDelete = mViewContainer.findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the watcher, which empties mSearchKey, cancels
                // any pending search and hides this button.
                mInputView.setText("");
            }
        });
        findViewById(R.id.search_contact).setOnClickListener(this);
        mInputView = mViewContainer.findViewById(R.id.title_text);
        // Only search-more instances show the search action on the keyboard, and the editor-action
        // listener below turns that action into a refresh.
        if (mIsSearchMoreResult) {
            mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        }
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stops repeated searches when the field is set to the text it already holds. For
                // example, with mSearchKey "ab", setText("ab") returns here without doing
                // anything.
                if (TextUtils.equals(mSearchKey, mInputView.getText().toString())) {
                    return;
                }
                mResultView.hideEmptyLayout();
                mSearchKey = mInputView.getText().toString();
                // With an empty key the pending search is cancelled. A normal screen also clears
                // and hides its results, while a search-more screen keeps its last page visible.
                if (TextUtils.isEmpty(mSearchKey)) {
                    mSearchLocalHandler.removeMessages(706);
                    mBtnDelete.setVisibility(View.GONE);
                    if (!mIsSearchMoreResult){
                        mResultView.clearSearchResult();
                        mResultView.setVisibility(View.GONE);
                    }
                } else {
                    mResultView.setVisibility(View.VISIBLE);
                    // A search-more screen gets no debounced search; its results change only
                    // through the keyboard search action.
                    if (!mIsSearchMoreResult){
                        mSearchLocalHandler.removeMessages(706);
                        mSearchLocalHandler.sendEmptyMessageDelayed(706, SEARCH_LOCAL_DELAY_MILLS);
                    }

                    mBtnDelete.setVisibility(View.VISIBLE);
                }
                // Mode 2 never offers the search-more row, and returning early skips the length
                // check below.
                if (mMode == 2) {
                    mResultView.showSearchMoreView(false);
                    return;
                }
                // The row appears only when SearchTools accepts the key length, the mode is not in
                // mNoSearchMoreMode and this is not already a search-more screen. For example,
                // mode 0 with an accepted key shows the row with the key as its text, while mode 3
                // or 5 always hides it.
                if (SearchTools.acceptServerSearchByStringLength(mSearchKey)
                        && !mNoSearchMoreMode.contains(mMode)
                        && !mIsSearchMoreResult) {
                    mResultView.showSearchMoreView(true);
                    mResultView.setSearchKeyText(mSearchKey);
                } else {
                    mResultView.showSearchMoreView(false);
                }
            }
        });
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action other than search is ignored. Returning false leaves the
                // action unconsumed in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mResultView.refreshSearchResult(mSearchKey, FIRST_PAGE);
                }
                return false;
            }
        });
        // The search hint section is visible only in mode 0.
        if (mMode != 0) {
            View layoutHint = findViewById(R.id.search_hint);
            layoutHint.setVisibility(View.GONE);
        }

        // This is the same view as mInputView, looked up again by id.
        final EditText titleEdit = (EditText) findViewById(R.id.title_text);
        // Modes 6, 7, 3, 4 and 5 each set their own hint string. Every other mode keeps the hint
        // from the layout.
        switch (mMode) {
            case 6:
                titleEdit.setHint(R.string.service_number);
                break;
            case 7:
                titleEdit.setHint(R.string.customer_service);
                break;
            case 3:
                titleEdit.setHint(R.string.search_contacts);
                break;
            case 4:
                titleEdit.setHint(R.string.search_groups);
                break;
            case 5:
                titleEdit.setHint(R.string.search_chat_records);
                break;
            default:
                break;
        }
        // setText fires the watcher. On a normal screen that schedules the debounced search, but
        // on a search-more screen the watcher does not search, so the first page is requested
        // directly. The selection is moved to the end so that typing appends to the preset key.
        if (!TextUtils.isEmpty(searchKey)) {
            titleEdit.setText(searchKey);
            titleEdit.setSelection(searchKey.length());
            if (mIsSearchMoreResult) {
                mResultView.refreshSearchResult(searchKey, FIRST_PAGE);
            }
        } else {
            // With no preset key, the keyboard is requested after SHOW_INPUT_METHOD_DELAY on a
            // Handler bound to the calling thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mInputMethodManager.showSoftInput(titleEdit, InputMethodManager.RESULT_SHOWN);
                }
            }, SHOW_INPUT_METHOD_DELAY);
        }
    }

    /**
     * Shows at most one blocking dialog at a time, and the user cannot cancel it. InnerHandler
     * dismisses it when the next outcome message arrives.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onClick(View v) {
        // Each section row opens a fresh instance of this activity in a fixed mode: chat records
        // 5, service code 6, groups 4, customer service 7 and contacts 3. No key is passed, so the
        // new screen opens empty and asks for the keyboard.
        switch (v.getId()) {
            case R.id.chat_more_layout:
                Intent intent = new Intent(this, GlobalSearchActivity.class);
                intent.putExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, 5);
                startActivity(intent);
                break;
            case R.id.search_srv_code:
                Intent intentSrvCode = new Intent(this, GlobalSearchActivity.class);
                intentSrvCode.putExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, 6);
                startActivity(intentSrvCode);
                break;
            case R.id.title_back:
                this.finish();
                break;
            case R.id.group_layout:
                Intent intentGroup = new Intent(GlobalSearchActivity.this, GlobalSearchActivity.class);
                intentGroup.putExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, 4);
                startActivity(intentGroup);
                break;
            case R.id.search_customer_service:
                Intent intentCustomerService = new Intent(GlobalSearchActivity.this, GlobalSearchActivity.class);
                intentCustomerService.putExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, 7);
                startActivity(intentCustomerService);
                break;
            case R.id.search_contact:
                Intent intentContact = new Intent(this, GlobalSearchActivity.class);
                intentContact.putExtra(EventUtils.EXTRA_TITLE_SEARCH_MODE, 3);
                startActivity(intentContact);
                break;
            default:
                break;
        }
    }


    /**
     * Used for plain searches. It dispatches on searchBean.type, and a type not listed in the
     * switch does nothing.
     */
    public class NormalClickListener implements SearchBeanClickListener {

        private NormalClickListener() {
        }

        @Override
        public void onClick(View view, SearchBean searchBean) {
            switch (searchBean.type) {
                case 1:
                    SmallStaffBean bean = searchBean.mStaff;
                    Jumper.jump2SessionActivity(GlobalSearchActivity.this, bean);
                    break;
                // Room outcomes: a null room or roomType -1 only shows a toast. Type -2 tries to
                // join, except for an inner group whose company code differs from the account's.
                // Any other type opens the group chat and finishes this screen.
                case 2:
                    RoomBean room = searchBean.mRoom;
                    if (room == null) {
                        Toast.makeText(GlobalSearchActivity.this, R.string.room_not_found, Toast.LENGTH_SHORT).show();
                    } else if (room.getRoomType() == -1) {
                        Toast.makeText(GlobalSearchActivity.this, R.string.been_dismissed, Toast.LENGTH_SHORT).show();
                    } else if (room.getRoomType() == -2) {
                        if (room.isInnerGroup() && !TextUtils.equals(room.getCompanyCode(), mLoginAccount.getCompanyCode())) {
                            Toast.makeText(GlobalSearchActivity.this, R.string.internal_group_no_right_to_join,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The join runs off the main thread, and its outcome codes arrive at
                            // InnerHandler through mHandler.
                            ThreadPoolManager.execute(new JoinRoomByRoomNumberRunnable(mHandler, room));
                        }
                    } else {
                        Jumper.jump2GroupSessionActivity(view.getContext(), room.getRoomJid());
                        GlobalSearchActivity.this.finish();
                    }
                    break;
                // Message hits are routed by the session type taken from the session id. Type 1
                // opens at the message timestamp only if the cached room exists and its type is
                // neither -1 nor -2. Type 3 opens an agent session, and every other type opens at
                // the message timestamp.
                case 3:
                    MessageBean messageBean = searchBean.mMessageBx.getMessageBean();
                    String sessionId = searchBean.mMessageBx.getSessionId();
                    switch (ProtocolUtils.getSessionTypeBySessionId(sessionId)) {
                        case 1:
                            RoomBean room_ = RoomCache.get(ProtocolUtils.getJidBySessionId(sessionId));
                            if (room_ == null || room_.getRoomType() == -2
                                    || room_.getRoomType() == -1) {
                                Toast.makeText(GlobalSearchActivity.this, R.string.not_in_the_group, Toast.LENGTH_SHORT).show();
                            } else {
                                Jumper.jump2SessionActivity(GlobalSearchActivity.this, sessionId, messageBean.getTimestamp());
                            }
                            break;
                        case 3:
                            Jumper.jump2AgentSessionActivity(view.getContext(), ProtocolUtils.getJidBySessionId(sessionId), true);
                            break;
                        default:
                            Jumper.jump2SessionActivity(GlobalSearchActivity.this, sessionId, messageBean.getTimestamp());
                    }
                    break;
                // When the staff member is missing from SmallStaffCache, it is stored through
                // ContactStorage before the session opens.
                case 4:
                    StaffBean smallStaff = searchBean.emp.getStaffBean();
                    SmallStaffBean staff = SmallStaffCache.get(smallStaff.getJid());
                    if (staff == null) {
                        ContactStorage.addOrUpdateStaff(smallStaff);
                    }
                    Jumper.jump2SessionActivity(GlobalSearchActivity.this, smallStaff);
                    break;
                case 5:
                    Jumper.jump2OrganizationActivity(view.getContext(), "ORG", searchBean.org.getId());
                    break;
                // Service results branch on the service code. A code equal to BEAN_JID_NODE opens
                // a session keyed by the session id derived from it. A C-notify or L-notify code
                // is used directly as "sid", with the jid derived back from it. Any other code
                // opens the service detail page.
                case 6:
                    ServiceBean srvCode = searchBean.getSearchBean().getServiceBean();
                    String jid = srvCode.getServiceCode();
                    if (TextUtils.equals(SpecialContacts.BEAN_JID_NODE, jid)) {
                        String serviceId = ProtocolUtils.getSessionIdByJid(jid);
                        Intent intent = new Intent();
                        intent.setClass(view.getContext(), SessionActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, searchBean.getSearchBean().getServiceBean().getName());
                        intent.putExtra("sid", serviceId);
                        intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, jid);
                        view.getContext().startActivity(intent);
                    } else if (ProtocolUtils.isCNotifySession(jid) || ProtocolUtils.isLNotifySession(jid)) {
                        Intent intent = new Intent();
                        intent.setClass(view.getContext(), SessionActivity.class);
                        intent.putExtra(EventUtils.EXTRA_SESSION_NAME, searchBean.getSearchBean().getServiceBean().getName());
                        intent.putExtra("sid", jid);
                        intent.putExtra(EventUtils.EXTRA_JID, ProtocolUtils.getJidBySessionId(jid));
                        view.getContext().startActivity(intent);
                    } else {
                        Jumper.jump2SvrCodeDetailActivity(view.getContext(), srvCode.getServiceCode());
                    }
                    break;
                case 7:
                    Jumper.jump2AgentSessionActivity(view.getContext(), searchBean.getChannelBean().getChannelId(), true);
                    break;
            }
        }
    }

    /**
     * Used for forwarding and for mode 2 picking. The jid and name are kept in fields so the
     * confirm button's inner listener can read them after this method returns.
     */
    public class SelectContactClickListener implements SearchBeanClickListener {
        private final Bundle mBundle;
        private Activity mActivity;
        private String mJid;
        private String mName;

        public SelectContactClickListener(Bundle bundle, Activity activity) {
            mBundle = bundle;
            mActivity = activity;
        }

        @Override
        public void onClick(View view, SearchBean searchBean) {
            // Only result types 1, 4 and 2 record a jid and name.
            switch (searchBean.type) {
                case 1:
                    SmallStaffBean staff = searchBean.mStaff;
                    mJid = staff.getJid();
                    mName = staff.getName();
                    break;
                case 4:
                    SmallStaffBean smallStaff = searchBean.emp.getStaffBean();
                    mJid = smallStaff.getJid();
                    mName = smallStaff.getName();
                    SmallStaffBean bean = SmallStaffCache.get(mJid);
                    if (bean == null) {
                        // A staff member missing from SmallStaffCache is stored before the jid is
                        // used.
                        ContactStorage.addOrUpdateSmallStaff(smallStaff);
                    }
                    break;
                case 2:
                    RoomBean room = searchBean.mRoom;
                    mJid = room.getRoomJid();
                    mName = room.getDisplayName();
                    break;
            }
            // The click is ignored when no jid has been recorded.
            if (TextUtils.isEmpty(mJid)) {
                return;
            }
            // Mode 2 skips the confirmation. It returns a one-element jid list under
            // EXTRA_SELECTED_EMP_JIDS with RESULT_OK and closes the screen.
            if (mMode == 2) {
                ArrayList<String> emps = new ArrayList<>();
                emps.add(mJid);

                Intent data = new Intent();
                data.putExtra(EventUtils.EXTRA_SELECTED_EMP_JIDS, emps);
                setResult(Activity.RESULT_OK, data);

                GlobalSearchActivity.this.finish();
                return;
            }
            // For forwarding, the confirm message names the chosen target, and only the positive
            // button acts.
            final String content = String.format(GlobalSearchActivity.this.getString(R.string.confirm_forward_to_S), mName + "");
            CustomPopupWindow.TwoButtonsBuilder builder = new CustomPopupWindow.TwoButtonsBuilder(GlobalSearchActivity.this);
            CustomPopupWindow customPopupWindow = builder.setMessage(content)
                    .setMessageGravity(Gravity.CENTER)
                    .setNegativeButtonTextColor(R.color.snim_theme_color)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButtonTextColor(R.color.snim_theme_color)
                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The session id is derived from the jid when OK is pressed.
                            String sessionId = ProtocolUtils.getSessionIdByJid(mJid);
                            // A JS forward posts a SelectContactsEvent on EventBus instead of
                            // sending messages. A group session is sent as the session id. Any
                            // other session needs the staff member in SmallStaffCache; if it is
                            // missing, pressing OK does nothing and the screen stays open.
                            if (mForwardForJs) {
                                UiEvents.SelectContactsEvent event;
                                if (ProtocolUtils.isGroupChatSession(sessionId)) {
                                    event = new UiEvents.SelectContactsEvent(null, sessionId);
                                } else {
                                    SmallStaffBean staff = SmallStaffCache.get(mJid);
                                    if (staff == null) {
                                        return;
                                    }
                                    ArrayList<SmallStaffBean> list = new ArrayList<>();
                                    list.add(staff);
                                    event = new UiEvents.SelectContactsEvent(list, null);
                                }
                                EventBus.getDefault().post(event);
                                GlobalSearchActivity.this.finish();
                                return;
                            }
                            // Reached only with a forward bundle: without one and without the JS
                            // flag, this listener is used only in mode 2, which has already
                            // returned. Messages and attachments are sent to the session,
                            // ForwardMessageEvent is posted, and the screen closes.
                            SessionTool.sendForwardMessages(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_MSG_BEANS));
                            SessionTool.sendForwardAttachments(sessionId, mBundle.getParcelableArrayList(EventUtils.EXTRA_FORWARD_ATTACH_MSG_BEANS));
                            EventManager.postEvent(new UiEvents.ForwardMessageEvent());
                            GlobalSearchActivity.this.finish();
                        }
                    })
                    .create();
            customPopupWindow.show(GlobalSearchActivity.this);
        }
    }

    /**
     * Turns outcome codes from background runnables into UI actions on the thread the handler is
     * bound to.
     */
    public class InnerHandler extends Handler {

        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has started finishing are dropped, so no
            // toast or navigation follows a closed screen.
            if (isFinishing()) {
                return;
            }
            // Any progress dialog is closed before a code is handled, so even a code not listed
            // below ends the loading state.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                // 665 carries a room jid in obj, opens that group chat and closes this screen. A
                // null obj is ignored.
                case 665:
                    if (msg.obj == null) {
                        break;
                    }
                    String jid = (String) msg.obj;
                    Jumper.jump2GroupSessionActivity(GlobalSearchActivity.this, jid);
                    GlobalSearchActivity.this.finish();
                    break;
                case 668:
                    Toast.makeText(GlobalSearchActivity.this, R.string.reach_max_room_users_can_not_join, Toast.LENGTH_LONG).show();
                    break;
                case 669:
                    Toast.makeText(GlobalSearchActivity.this, R.string.already_in_room, Toast.LENGTH_LONG).show();
                    break;
                case 670:
                    Toast.makeText(GlobalSearchActivity.this, R.string.been_dismissed, Toast.LENGTH_LONG).show();
                    break;
                // 672 carries a room jid and asks for an application message. On confirm, a
                // progress dialog is shown and a validation request is sent with the current
                // user's uid as the only member and the popup text. Its outcome is posted back to
                // mHandler.
                case 672:
                    if (msg.obj == null) {
                        break;
                    }
                    final String roomJid = (String) msg.obj;
                    final InputConfirmPopUpWindow popUpWindow = new InputConfirmPopUpWindow(GlobalSearchActivity.this);
                    popUpWindow.setTitle(GlobalSearchActivity.this.getString(R.string.join_room_input_apply_info))
                            .setConfirmButtonText(R.string.send)
                            .setOnConfirmButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    GlobalSearchActivity.this.showProgressDialog();
                                    ArrayList<String> emps = new ArrayList<>();
                                    emps.add(mLoginAccount.getUid());
                                    ThreadPoolManager.execute(new ValidateAddRoomMembersRunnable(mHandler, roomJid, emps, popUpWindow.getInput(),
                                            2, null));
                                }
                            });
                    popUpWindow.showMenu();
                    break;
                // 280 shows a toast and closes the screen. 281 shows the text in obj if present,
                // or a default failure string.
                case 280:
                    Toast.makeText(GlobalSearchActivity.this, R.string.validate_info_is_sent, Toast.LENGTH_SHORT).show();
                    GlobalSearchActivity.this.finish();
                    break;
                case 281:
                    if (msg.obj != null) {
                        String content = (String) msg.obj;
                        Toast.makeText(GlobalSearchActivity.this, content, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GlobalSearchActivity.this, R.string.validate_info_send_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 673:
                    Toast.makeText(GlobalSearchActivity.this, R.string.room_join_by_room_number_not_enable, Toast.LENGTH_SHORT).show();
                    break;
                case 666:
                    Toast.makeText(GlobalSearchActivity.this, R.string.network_exception_check_network_connection, Toast.LENGTH_LONG).show();
                    break;
                case 667:
                    Toast.makeText(GlobalSearchActivity.this, R.string.internal_server_error, Toast.LENGTH_LONG).show();
                    break;
                case 671:
                    Toast.makeText(GlobalSearchActivity.this, R.string.join_inner_room_not_allowed, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }
}
