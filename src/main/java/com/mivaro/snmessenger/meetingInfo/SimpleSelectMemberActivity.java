/*
 * Shows a list of staff passed in through the intent and lets the user pick some of them, with a
 * per-row checkbox, row taps, select-all and a strip of chosen members, all kept under an optional
 * maximum count. The chosen members are held in three parallel structures: mSelectedJids,
 * mSelectedStaffs and the SelectedMemberView strip. The adapter reads mMemberList, mSelectedJids
 * and mExceptJids directly. Typing in the search bar goes through scheduleSearch, which runs one
 * SearchRunnable at a time on a HandlerThread; ActivityHandler puts its results on the main thread
 * and then replays the newest pending key. On confirm, the selection is posted on EventBus and the
 * activity closes.
 */
package com.mivaro.snmessenger.meetingInfo;

import android.content.Intent;
import android.os.Build;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.entity.http.ContactsEntity;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SearchContactRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.memberselect.SelectedMemberView;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 简单的人员选择界面
 */
public class SimpleSelectMemberActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Used as the name of the background HandlerThread, so the worker thread carries this class
     * name.
     */
    private static final String TAG = SimpleSelectMemberActivity.class.getSimpleName();
    /**
     * Message code the SearchRunnable sends back to mHandler; ActivityHandler matches it to
     * replace the list with local search results and free the search slot.
     */
    private static final int MSG_SEARCH_SUCCESS = 11000;
    /**
     * 用于显示数据的人员列表
     */
    private ArrayList<SmallStaffBean> mMemberList = new ArrayList<>();
    /**
     * 本地搜索时的人员列表，用于从中进行匹配
     */
    private ArrayList<SmallStaffBean> mSearchInitialList = new ArrayList<>();
    /**
     * 用于人员列表的 adapter
     */
    private SimpleMemberSelectAdapter mMemberSelectAdapter;
    /**
     * 已经选择的人员的 JID 集合
     */
    private HashSet<String> mSelectedJids = new HashSet<>();
    /**
     * 已经选择的人员列表
     */
    private ArrayList<SmallStaffBean> mSelectedStaffs = new ArrayList<>();
    /**
     * 所有可选择人员列表
     */
    private ArrayList<SmallStaffBean> mAllMembers = new ArrayList<>();
    /**
     * 例外（不可选择的）人员ＪＩＤ列表
     */
    private ArrayList<String> mExceptJids = new ArrayList<>();
    /**
     * 后台处理线程
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    /**
     * 用于后台处理消息的 Handler
     */
    private Handler mWorker;
    /**
     * 本地的搜索线程
     */
    private SearchRunnable mSearchRunnable;
    /**
     * 最大可选人数
     */
    private int mMaxSelectedCount;
    /**
     * 进度对话框
     */
    private ProgressBarDialogFragment mDialog;
    /**
     * 标题搜索栏的布局
     */
    private View mTitleSearchLayout;
    /**
     * 页面正常标题栏的布局
     */
    private View mNormalTitleLayout;
    /**
     * 标题搜索栏的搜索Ｅｄｉｔ
     */
    private EditText mSearchEdit;
    /**
     * 列表尾部View，用于分页加载搜索结果
     */
    private View mListFooterView;
    /**
     * 用于输入法切换的 InputMethodManager
     */
    private InputMethodManager mInputMethodManager;

    /**
     * 没有数据TextView
     */
    private TextView mEmptyView;

    /**
     * 显示人员列表的ListView
     */
    private ListView mListView;

    /**
     * 活动标题
     */
    private int mExtraTitleId;

    /**
     * 全选栏布局
     */
    private LinearLayout mSelectAllLayout;

    /**
     * 全选按钮
     */
    private CheckBox mSelectAllIcon;

    /**
     * 是否还有待处理的搜索
     */
    private boolean mHasPendingSearch;

    /**
     * 已选中的人员展示布局
     */
    private SelectedMemberView mSelectedMemberView;

    /**
     * 当前的关键字
     */
    private String mCurrentKey = "";

    /**
     * 最近一次搜索的关键字
     */
    private String mLastKey = "";

    /**
     * 用于更新 UI 的 Handler
     */
    private final Handler mHandler = new ActivityHandler();
    /**
     * 是否需要从数据中去掉自己
     */
    private boolean mExcludeMe = true;

    /**
     * 是否可以全选
     */
    private boolean mCanSelectAll = true;
    /**
     * 已经选择的成员
     */
    private HashMap<String, SmallStaffBean> mSelectedStaffMap = new HashMap<>();

    /**
     * Every intent extra is read before init(), because init builds the adapter and the first list
     * from mAllMembers, mSelectedJids and mExceptJids. The worker thread is started first, so
     * mWorker exists before any text change can schedule a search.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_member_select);
        overridePendingTransition(R.anim.in_from_down, R.anim.fade_out);
        startWorkerThread();
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // This is -1 when the extra is absent; every limit check below tests mMaxSelectedCount >=
        // 0, so a negative value means no limit.
        mMaxSelectedCount = intent.getIntExtra(EventUtils.EXTRA_SELECT_MAX_COUNT, -1);
        mExtraTitleId = intent.getIntExtra(EventUtils.EXTRA_ACTIVITY_TITLE, -1);
        ArrayList<SmallStaffBean> allMember = intent.getParcelableArrayListExtra(EventUtils.EXTRA_MEMBERS_TO_SHOW);
        if (null != allMember) {
            mAllMembers.addAll(allMember);
        }
        ArrayList<String> exceptJids = intent.getStringArrayListExtra(EventUtils.EXTRA_CONTACT_EXCEPTION_JIDS);
        if (null != exceptJids) {
            mExceptJids.addAll(exceptJids);
        }
        mExcludeMe = intent.getBooleanExtra(EventUtils.EXTRA_EXCLUDE_ME, true);
        ArrayList<SmallStaffBean> selectedStaffs = intent.getParcelableArrayListExtra(EventUtils.EXTRA_CONTACT_SELECTED_STAFFS);
        // Preselected staff are keyed by JID, so null entries are skipped and a repeated JID keeps
        // the later bean; the set and the list are then filled from the map so they start with the
        // same members.
        if (null != selectedStaffs && !selectedStaffs.isEmpty()) {
            for (SmallStaffBean smallStaffBean : selectedStaffs) {
                if (null == smallStaffBean) {
                    continue;
                }
                mSelectedStaffMap.put(smallStaffBean.getJid(), smallStaffBean);
            }
            mSelectedJids.addAll(mSelectedStaffMap.keySet());
            mSelectedStaffs.addAll(mSelectedStaffMap.values());
        }

        // Defaults to false, unlike the field initializer, so the select-all bar shows only when
        // the caller asks for it.
        mCanSelectAll = intent.getBooleanExtra(EventUtils.EXTRA_CAN_SELECT_ALL, false);

        init();
    }

    /**
     * Quitting the worker looper drops any SearchRunnable still queued; a result already sent is
     * ignored by ActivityHandler through isFinishing().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWorkerThread();
    }

    /**
     * 初始化界面并设置Adapter
     */
    private void init() {
        mNormalTitleLayout = findViewById(R.id.title_layout);
        mNormalTitleLayout.findViewById(R.id.back).setOnClickListener(this);

        TextView title = (TextView) mNormalTitleLayout.findViewById(R.id.title);
        // A missing or non-positive title resource id falls back to the default string.
        if (0 >= mExtraTitleId) {
            title.setText(R.string.select_members);
        } else {
            title.setText(mExtraTitleId);
        }

        IconText operation = (IconText) mNormalTitleLayout.findViewById(R.id.operation);
        operation.setText(R.string.ttf_search);
        operation.setOnClickListener(this);

        mListFooterView = LayoutInflater.from(this).inflate(R.layout.search_group_footer, null);

        mEmptyView = (TextView) findViewById(R.id.empty_view);
        mEmptyView.setOnClickListener(this);

        mTitleSearchLayout = findViewById(R.id.title_search_layout);
        mTitleSearchLayout.findViewById(R.id.title_back).setOnClickListener(this);
        IconText delete = (IconText) mTitleSearchLayout.findViewById(R.id.title_delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);

        mSearchEdit = (EditText) mTitleSearchLayout.findViewById(R.id.title_text);
        mSearchEdit.addTextChangedListener(this);

        String emptyText = getIntent().getStringExtra(EventUtils.EXTRA_EMPTY_TEXT);
        if (!TextUtils.isEmpty(emptyText)) {
            mEmptyView.setText(emptyText);
        }
        mListView = (ListView) findViewById(R.id.member_list_view);
        mListView.setEmptyView(mEmptyView);
        TextView listPositionView = (TextView) findViewById(R.id.list_position_text);
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);

        listPositionView.setVisibility(View.INVISIBLE);

        // The adapter is given the same list and set objects that this activity changes, so each
        // change followed by notifyDataSetChanged() shows up without rebinding.
        mMemberSelectAdapter = new SimpleMemberSelectAdapter(mMemberList, mSelectedJids, mExceptJids);
        mMemberSelectAdapter.setOnCheckedListener(new SimpleMemberSelectAdapter.OnCheckedListener() {
            @Override
            public void onChecked(SmallStaffBean bean, CheckBox checkBox) {
                if (checkBox.isChecked()) {
                    // Ticking is refused once the selected JID count has reached the limit: with a
                    // limit of 3 and 3 selected, a fourth tick shows the toast and unchecks the
                    // box again.
                    if (mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount) {
                        Toast.makeText(SimpleSelectMemberActivity.this,
                                getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
                        checkBox.setChecked(false);
                    } else {
                        addSelectedMember(bean);
                    }

                } else {
                    removeSelectedMember(bean);
                }
            }
        });
        // Before API 19, a ListView wraps its adapter for footers only if a footer is present when
        // setAdapter is called; adding and removing one here lets the paged search results add the
        // footer later.
        if (19 > Build.VERSION.SDK_INT) {
            mListView.addFooterView(mListFooterView);
            mListView.setAdapter(mMemberSelectAdapter);
            mListView.removeFooterView(mListFooterView);
        } else {
            mListView.setAdapter(mMemberSelectAdapter);
        }
        sideBar.setListView(mListView);
        sideBar.setTextView(listPositionView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = mListView.getHeaderViewsCount();
                // Taps on header or footer rows fall outside the data range; other positions are
                // shifted by the header count to index mMemberList.
                if (position < headerCount || position >= headerCount + mListView.getCount()) {
                    return;
                }
                SmallStaffBean staff = mMemberList.get(position - headerCount);
                String jid = staff.getJid();
                // Excepted JIDs stay on screen, but tapping them does nothing.
                if (mExceptJids.contains(jid)) {
                    return;
                }
                if (mSelectedJids.contains(jid)) {
                    removeSelectedMember(staff);
                } else {
                    if (mMaxSelectedCount >= 0 && mSelectedJids.size() >= mMaxSelectedCount) {
                        Toast.makeText(SimpleSelectMemberActivity.this, getString(R.string.reached_member_limited_ten), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    addSelectedMember(staff);
                }
            }
        });

        mSelectAllLayout = (LinearLayout) findViewById(R.id.select_all_layout);
        mSelectAllIcon = (CheckBox) findViewById(R.id.select_all_icon);
        mSelectAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state, not its checked state, tracks whether select-all is
                // active.
                if (mSelectAllIcon.isSelected()) {
                    removeAllMember();
                    mSelectAllIcon.setSelected(false);
                } else {
                    // Select-all is refused when the shown list alone reaches the limit, whatever
                    // is already selected: with a limit of 5, 5 rows are refused and 4 rows are
                    // allowed.
                    if (mMaxSelectedCount >= 0 && mMemberList.size() >= mMaxSelectedCount) {
                        Toast.makeText(SimpleSelectMemberActivity.this,
                                getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
                    } else {
                        addAllMember();
                        mSelectAllIcon.setSelected(true);
                    }
                }
            }
        });

        mSelectedMemberView = (SelectedMemberView) findViewById(R.id.selected_member_view);
        mSelectedMemberView.setMembers(mSelectedStaffMap);
        mSelectedMemberView.setOnItemClickListener(new SelectedMemberView.SelectedViewOnItemClickListener() {
            @Override
            public void onItemClicked(SmallStaffBean bean) {
                removeSelectedMember(bean);
            }
        });
        mSelectedMemberView.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClick();
            }
        });
        mSelectedMemberView.setVisibility(View.VISIBLE);

        // Loads the full passed-in list; the select-all bar's visibility below depends on the list
        // this fills.
        refreshUI(mAllMembers);

        mSelectAllLayout.setVisibility(mCanSelectAll && mMemberList.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 从数据集合中提取所需要的数据，并对其进行处理
     * @param rose : 待处理的数据集合
     * @return : 返回处理过的数据列表
     */
    private ArrayList<SmallStaffBean> makeUIData(List<SmallStaffBean> rose) {
        // A new list is returned, so refreshUI can copy it into both mMemberList and
        // mSearchInitialList.
        ArrayList<SmallStaffBean> results = new ArrayList<>();
        if (null == rose || rose.isEmpty()) {
            return results;
        }
        // The current account's uid is compared with each staff JID to drop the user's own entry
        // when mExcludeMe is set.
        String myJid = LoginAccountManager.getAccount().getUid();
        for (SmallStaffBean staffBean : rose) {
            String jid = staffBean.getJid();
            if (mExcludeMe && myJid.equals(jid)) {
                continue;
            }
            // Staff already selected are pushed to the selected strip as the list is built.
            if (mSelectedJids.contains(jid)) {
                mSelectedMemberView.addMember(staffBean);
            }
            results.add(staffBean);
        }
        Collections.sort(results, new ComparatorUser());
        return results;
    }

    /**
     * 处理数据并进行显示
     */
    private void refreshUI(ArrayList<SmallStaffBean> rose) {
        // Both the shown list and the search baseline are reset, so a later search starts from
        // this data and not from a previous result.
        List<SmallStaffBean> beans = makeUIData(rose);
        mMemberList.clear();
        mSearchInitialList.clear();
        if (!beans.isEmpty()) {
            mMemberList.addAll(beans);
            mSearchInitialList.addAll(beans);
        }
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 添加一个被选中的人员
     * @param member : 被选择的新的人员
     */
    private void addSelectedMember(SmallStaffBean member) {
        // Keeps the JID set, the staff list and the strip in step; the limit is checked by the
        // callers, not here.
        mSelectedJids.add(member.getJid());
        mSelectedStaffs.add(member);
        mSelectedMemberView.addMember(member);
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 全选列表中的人员
     */
    private void addAllMember() {
        ArrayList<SmallStaffBean> newAdds = new ArrayList<>();
        for (SmallStaffBean staffBean : mMemberList) {
            // Already selected and excepted members are skipped, so only new rows reach the strip
            // and mSelectedStaffs.
            if (mSelectedJids.contains(staffBean.getJid()) || mExceptJids.contains(staffBean.getJid())) {
                continue;
            }
            mSelectedJids.add(staffBean.getJid());
            newAdds.add(staffBean);
        }

        // The icon ends selected only when the set holds exactly one more JID than the shown list;
        // for 4 rows all selected and nothing else, 4 is compared with 5 and the icon is cleared.
        // The select-all click handler then sets it to selected anyway.
        if (mSelectedJids.size() == mMemberList.size() + 1) {
            mSelectAllIcon.setSelected(true);
        } else {
            mSelectAllIcon.setSelected(false);
        }

        mMemberSelectAdapter.notifyDataSetChanged();

        if (newAdds.isEmpty()) {
            return;
        }
        mSelectedMemberView.addMembers(newAdds);
        mSelectedStaffs.addAll(newAdds);
    }

    /**
     * 取消一个选择的人员
     * @param member : 要取消选择的人员
     */
    private void removeSelectedMember(SmallStaffBean member) {
        // A member that is not selected is ignored, so a repeated removal changes nothing.
        if (!mSelectedJids.contains(member.getJid())) {
            return;
        }
        mSelectedJids.remove(member.getJid());
        mSelectedStaffs.remove(member);
        mSelectedMemberView.removeMember(member.getJid());
        mMemberSelectAdapter.notifyDataSetChanged();
    }

    /**
     * 取消所有的选择
     */
    private void removeAllMember() {
        ArrayList<SmallStaffBean> removeBeans = new ArrayList<>();
        // Only rows in the currently shown list are unselected, so selections outside a filtered
        // search result stay. mSelectedStaffs.remove runs for every row, but it changes only rows
        // that are in it.
        for (SmallStaffBean bean : mMemberList) {
            if (mSelectedJids.contains(bean.getJid())) {
                mSelectedJids.remove(bean.getJid());
                removeBeans.add(bean);
            }
            mSelectedStaffs.remove(bean);
        }

        if (mSelectedJids.size() == mMemberList.size() + 1) {
            mSelectAllIcon.setSelected(true);
        } else {
            mSelectAllIcon.setSelected(false);
        }

        mMemberSelectAdapter.notifyDataSetChanged();
        if (removeBeans.isEmpty()) {
            return;
        }
        mSelectedMemberView.removeMembers(removeBeans);
    }

    /**
     * 选择确定按钮后的处理
     */
    private void confirmClick() {
        // Nothing is posted while the selection is empty, so confirm does nothing then.
        if (mSelectedStaffs.isEmpty()) {
            return;
        }
        // The count can exceed the limit when the intent preselected more staff than the limit
        // allows; a limit of 0 gets its own message.
        if (mMaxSelectedCount >= 0 && mSelectedJids.size() > mMaxSelectedCount) {
            Toast.makeText(SimpleSelectMemberActivity.this,
                    mMaxSelectedCount == 0 ? getString(R.string.selected_reached_upper_limit)
                            : getString(R.string.limit_conf_member_count_format, mMaxSelectedCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // 传一个event到逻辑层
        EventBus.getDefault().post(new LogicEvents.SimpleSelectMemberEvent(mSelectedStaffs));
        // The selection list object itself is posted before the activity closes.
        finish();
    }

    /**
     * 启动后台搜索线程
     */
    private void startWorkerThread() {
        // getLooper() blocks until the thread has prepared its looper, so mWorker is bound to the
        // worker thread.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    /**
     * 关闭后台线程
     */
    private void stopWorkerThread() {
        // getLooper() returns null once the thread is no longer alive, hence the check.
        Looper looper = mWorkerThread.getLooper();
        if (null != looper) {
            looper.quit();
        }
    }

    /**
     * 查询符合条件的用户
     * @param key : 查询的关键字
     */
    private void scheduleSearch(String key) {
        // Only one search runs at a time. While one is in flight, only the newest key is kept, and
        // ActivityHandler replays it when the result arrives, so intermediate keys are skipped.
        if (null != mSearchRunnable) {
            mHasPendingSearch = true;
            mCurrentKey = key;
            return;
        }
        // Repeating the last scheduled key does nothing.
        if (TextUtils.equals(key, mLastKey)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            refreshUI(mAllMembers);
        } else {
            // A key that extends the previous one searches only the current results: "zh" then
            // "zha" filters the "zh" hits, while "zha" then "zh" starts again from
            // mSearchInitialList. Both sources are copied, so the worker never reads a list the UI
            // thread changes.
            if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mMemberList));
            } else {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mSearchInitialList));
            }
            mWorker.post(mSearchRunnable);
        }
        // Recorded after scheduling, so the next call can decide whether to narrow.
        mLastKey = key;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation:
                mNormalTitleLayout.setVisibility(View.GONE);
                // Shows the keyboard as the search bar replaces the title.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTitleSearchLayout.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                break;
            case R.id.title_back:
                mNormalTitleLayout.setVisibility(View.VISIBLE);
                mTitleSearchLayout.setVisibility(View.GONE);
                // Leaving search keeps the typed text and the current filtered list.
                mInputMethodManager.hideSoftInputFromWindow(mTitleSearchLayout.getWindowToken(), 0);
                break;
            case R.id.empty_view:
                // The empty view reloads the full list; a search with no match removes this
                // listener.
                refreshUI(mAllMembers);
                break;
            case R.id.title_delete:
                // Clearing the text also fires afterTextChanged with an empty key; the explicit
                // refresh reloads the full list even if a search is still in flight.
                mSearchEdit.setText("");
                refreshUI(mAllMembers);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including programmatic setText, goes through scheduleSearch.
        String key = mSearchEdit.getText().toString();
        scheduleSearch(key);
    }

    /**
     * 比较用户 ComparatorUser
     */
    public class ComparatorUser implements Comparator<SmallStaffBean> {
        private ComparatorUser() {
        }

        @Override
        public int compare(SmallStaffBean lhs, SmallStaffBean rhs) {
            // Identical references return 0 at once; any other pair uses SmallStaffBean's own
            // ordering.
            if (lhs == rhs) {
                return 0;
            }
            return lhs.compareTo(rhs);
        }
    }

    /**
     * 查询的线程
     */
    public class SearchRunnable implements Runnable {
        private ArrayList<SmallStaffBean> mSourceList;
        private String mKey;

        /**
         * The source list should be a private copy, as scheduleSearch passes, since run() iterates
         * it on the worker thread.
         */
        public SearchRunnable(String key, ArrayList<SmallStaffBean> source) {
            mKey = key;
            mSourceList = source;
        }

        @Override
        public void run() {
            // Fields are tried in this order: name, then the upper-cased key against the compare
            // key and first chars, then the display name, then the employee code. Each staff
            // member is added at most once, on the first field that matches.
            final ArrayList<SmallStaffBean> newRoseList = new ArrayList<>();
            for (SmallStaffBean sb : mSourceList) {
                if (sb.getName().contains(mKey)) {
                    // 遍历名字匹配
                    newRoseList.add(sb);
                } else if (sb.getCompareKey().contains(mKey.toUpperCase())
                        || sb.getFirstChars().contains(mKey.toUpperCase())) {
                    // 遍历全拼，首字母
                    newRoseList.add(sb);
                } else if (sb.getDisplayName().contains(mKey)) {
                    // 遍历昵称
                    newRoseList.add(sb);
                } else if (sb.getEmployeeCode().contains(mKey)) {
                    // 遍历工号
                    newRoseList.add(sb);
                }
            }

            // Results go back through mHandler, so the list and adapter are changed only on the
            // main thread.
            Message message = mHandler.obtainMessage();
            message.obj = newRoseList;
            message.what = MSG_SEARCH_SUCCESS;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 处理子线程的消息
     */
    public class ActivityHandler extends Handler {
        private ActivityHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Results that arrive after finish() are dropped.
            if (isFinishing()) {
                return;
            }
            // Any open progress dialog is dismissed on every message, whatever its code.
            if (null != mDialog) {
                mDialog.dismiss();
                mDialog = null;
            }
            switch (msg.what) {
                // Paged contact search results from SearchContactRunnable: a null contact list
                // only updates the empty text, page 1 replaces the list and later pages append to
                // it.
                case 881:
                    // 分页搜索联系人的结果
                    final SearchContactRunnable.SearchContactsResult result = (SearchContactRunnable.SearchContactsResult) msg.obj;
                    List<ContactsEntity> contacts = result.getContacts();
                    if (null == contacts) {
                        mEmptyView.setText(R.string.no_search_result);
                        mEmptyView.setOnClickListener(null);
                        break;
                    }
                    if (contacts.isEmpty()) {
                        mEmptyView.setText(R.string.no_search_result);
                        mEmptyView.setOnClickListener(null);
                    } else {
                        mEmptyView.setVisibility(View.INVISIBLE);
                    }
                    if (result.getCurrentPageNo() == 1) {
                        mMemberList.clear();
                    }

                    for (ContactsEntity contactsEntity : contacts) {
                        SmallStaffBean staffBean = contactsEntity.getStaff();
                        // Staff whose employee status is not 0 are left out.
                        if (0 != staffBean.getEmployeeStatus()) {
                            // 只取状态为0的人员
                            continue;
                        }
                        mMemberList.add(staffBean);
                    }
                    final int nextPage = result.getNextPage();
                    // A positive next page keeps a single footer and rebinds its click to fetch
                    // that page with the same key; otherwise the footer is removed.
                    if (0 < nextPage) {
                        if (0 == mListView.getFooterViewsCount()) {
                            mListView.addFooterView(mListFooterView);
                        }
                        mListFooterView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThreadPoolManager.execute(new SearchContactRunnable(mHandler, result.getSearchKey(), nextPage));
                            }
                        });
                    } else {
                        if (0 < mListView.getFooterViewsCount()) {
                            mListView.removeFooterView(mListFooterView);
                        }
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                    break;
                case MSG_SEARCH_SUCCESS:
                    // A local result replaces the list wholly; an empty result shows the no-result
                    // text and drops the empty view's reload click.
                    mMemberList.clear();
                    if (null != msg.obj) {
                        mMemberList.addAll((ArrayList<SmallStaffBean>) msg.obj);
                    }
                    if (mMemberList.isEmpty()) {
                        mEmptyView.setText(R.string.no_search_result);
                        mEmptyView.setOnClickListener(null);
                    }
                    mMemberSelectAdapter.notifyDataSetChanged();
                    // Clearing mSearchRunnable must come before the replay, otherwise
                    // scheduleSearch would only mark the key as pending again.
                    mSearchRunnable = null;
                    if (mHasPendingSearch) {
                        mHasPendingSearch = false;
                        scheduleSearch(mCurrentKey);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
