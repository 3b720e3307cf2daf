/*
 * Shows the user's blacklisted contacts in two categories, colleagues and friends, chosen with a
 * radio group. The user can search the list and remove entries by long press. Which categories
 * appear depends on the login account and a feature flag, both read once in onCreate. Loading and
 * removal run on the shared thread pool and report back through InnerHandler on the main thread.
 * The handler refills the backing lists and copies the current one into mShowList, the list the
 * adapter holds. Searching runs on a private HandlerThread, is delayed and cancelled per
 * keystroke, and narrows from the previous results when it can.
 */
package com.mivaro.snmessenger.contacts.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.FunctionManager;
import com.mivaro.imengine.LoginAccount;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.DelSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.GetBlackListRunnable;
import com.mivaro.snmessenger.businessunit.GetSessionBlackListRunnable;
import com.mivaro.snmessenger.businessunit.RemoveBlackListItemRunnable;
import com.mivaro.snmessenger.contacts.adapter.BlackListAdapter;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.LongClickPopUpMenu;
import com.mivaro.snmessenger.widget.PopMenuItem;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class BlackListActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        AdapterView.OnItemLongClickListener {

    /**
     * Also names the worker HandlerThread.
     */
    private static final String TAG = BlackListActivity.class.getSimpleName();

    /**
     * Debounce delay: each text change cancels the pending search and posts a new one. Typing
     * "abc" quickly therefore runs only the search for "abc", 200 ms after the last key.
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;

    private View mTitleLayout;
    private View mSearchLayout;
    private EditText mSearchEdit;
    private RadioGroup mCategoryRadioGroup;
    private RadioButton mColleaguesButton;
    private RadioButton mFriendsButton;
    private ListView mBlackListView;
    private SideBar mSideBar;
    private LinearLayout mNoBlackListLayout;
    private BlackListAdapter mAdapter;
    private LongClickPopUpMenu mLongClickPopUpMenu;
    private InputMethodManager mInputMethodManager;
    private ProgressBarDialogFragment mProgressDialog;

    /**
     * Full friend blacklist as last received. It is kept so switching category or clearing the
     * search can restore it without a reload.
     */
    private ArrayList<SmallStaffBean> mFriendBlackList = new ArrayList<>();
    private ArrayList<SmallStaffBean> mColleaguesBlackList = new ArrayList<>();
    /**
     * Results of the last finished search, reused as the source when the next key extends the
     * previous one.
     */
    private ArrayList<SmallStaffBean> mSearchBlackList = new ArrayList<>();
    /**
     * Held by the adapter since init and refilled in place with clear and addAll, then
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    private ArrayList<SmallStaffBean> mShowList = new ArrayList<>();

    /**
     * Runs SearchRunnable off the main thread. It is started in onCreate, and its looper is quit
     * in onDestroy.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private Handler mWorker;
    /**
     * Created during field initialization on the main thread, so replies from pool and worker
     * threads are handled on the main looper.
     */
    private Handler mHandler = new InnerHandler();

    private GetBlackListRunnable mGetBlackListRunnable;
    private GetSessionBlackListRunnable mGetSessionBlackListRunnable;
    private SearchRunnable mSearchRunnable;
    /**
     * Key of the last search whose results arrived. When the new key contains it, the search
     * narrows those results instead of scanning the full list.
     */
    private String mLastKey = "";

    private boolean mIsFriendsBlackEnable = false;
    private boolean mIsColleaguesBlackEnable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);

        LoginAccount account = LoginAccountManager.getAccount();
        // The friends list is offered to open-company accounts, white-listed accounts and accounts
        // without a company code.
        if (account.isOpenCompany() || account.isInWhiteList() || TextUtils.isEmpty(account.getCompanyCode())) {
            mIsFriendsBlackEnable = true;
        }
        if (FunctionManager.isFunctionEnabled("PULL_BLACK")) {
            mIsColleaguesBlackEnable = true;
        }

        // Must run before any text change, since afterTextChanged posts to mWorker.
        startWorkerThread();

        init();

        // Colleagues take priority. Stored session entries are loaded first. Checking the button,
        // when it changes the state, fires the group listener from init, which also calls
        // getSessionBlackList. With neither category enabled nothing is loaded and the empty view
        // stays.
        if (mIsColleaguesBlackEnable) {
            loadColleaguesBlackList();
            mColleaguesButton.setChecked(true);
        } else if (mIsFriendsBlackEnable) {
            // Friends only: the radio group is hidden, so no listener will fire and the list is
            // requested directly.
            getFriendBlackList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWorkerThread();
    }

    private void getFriendBlackList() {
        // Skips a new request while the previous one still reports isExisting, so repeated
        // category switches do not stack requests.
        if (mGetBlackListRunnable != null && mGetBlackListRunnable.isExisting()) {
            return;
        }

        showProgressDialog(R.string.loading_ellipsis);
        ThreadPoolManager.execute(mGetBlackListRunnable = new GetBlackListRunnable(mHandler));
    }

    private void getSessionBlackList() {
        if (mGetSessionBlackListRunnable != null && mGetSessionBlackListRunnable.isExisting()) {
            return;
        }

        showProgressDialog(R.string.loading_ellipsis);
        ThreadPoolManager.execute(mGetSessionBlackListRunnable = new GetSessionBlackListRunnable(mHandler));
    }

    private void init() {
        initTitle();

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mSearchLayout = findViewById(R.id.title_search);
        mSearchLayout.findViewById(R.id.title_back).setOnClickListener(this);
        IconText deleteIcon = mSearchLayout.findViewById(R.id.title_delete);
        deleteIcon.setVisibility(View.VISIBLE);
        deleteIcon.setOnClickListener(this);
        mSearchEdit = mSearchLayout.findViewById(R.id.title_text);
        mSearchEdit.setHint(null);
        mSearchEdit.addTextChangedListener(this);

        mCategoryRadioGroup = findViewById(R.id.radio_group);
        // The selector appears only when both categories are enabled; otherwise the screen is
        // fixed to one list.
        mCategoryRadioGroup.setVisibility(mIsColleaguesBlackEnable && mIsFriendsBlackEnable
                ? View.VISIBLE : View.GONE);
        mCategoryRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Changing category leaves search mode so the list below shows the whole category.
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mSearchLayout.getWindowToken(), 0);

                switch (checkedId) {
                    case R.id.colleagues_button:
                        // The cached list is shown at once, then replaced when the request's reply
                        // reaches InnerHandler.
                        mShowList.clear();
                        mShowList.addAll(mColleaguesBlackList);
                        mAdapter.notifyDataSetChanged();
                        getSessionBlackList();
                        break;

                    case R.id.friends_button:
                        mShowList.clear();
                        mShowList.addAll(mFriendBlackList);
                        mAdapter.notifyDataSetChanged();
                        getFriendBlackList();
                        break;
                }
            }
        });
        mColleaguesButton = findViewById(R.id.colleagues_button);
        mColleaguesButton.setVisibility(mIsColleaguesBlackEnable ? View.VISIBLE : View.GONE);
        mFriendsButton = findViewById(R.id.friends_button);
        mFriendsButton.setVisibility(mIsFriendsBlackEnable ? View.VISIBLE : View.GONE);

        mBlackListView = findViewById(R.id.black_list_view);
        mBlackListView.setOnItemLongClickListener(this);
        mAdapter = new BlackListAdapter(this, mShowList);
        mBlackListView.setAdapter(mAdapter);
        mSideBar = findViewById(R.id.sideBar);
        TextView listPositionText = findViewById(R.id.list_position_text);
        mSideBar.setTextView(listPositionText);
        mSideBar.setListView(mBlackListView);
        mNoBlackListLayout = findViewById(R.id.no_black_list_layout);
        // The empty view replaces the list whenever mShowList has no entries, including while the
        // first load is pending.
        mBlackListView.setEmptyView(mNoBlackListLayout);
    }

    private void initTitle() {
        mTitleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.blacklist);
        IconText searchIcon = mTitleLayout.findViewById(R.id.operation);
        searchIcon.setText(R.string.ttf_search);
        searchIcon.setOnClickListener(this);
    }

    /**
     * Reads the stored session blacklist on a pool thread, resolves the JIDs to SmallStaffBeans,
     * sorts them and posts code 849. A null or empty set posts nothing, so the list keeps its
     * previous contents.
     */
    private void loadColleaguesBlackList() {
        if (!mIsColleaguesBlackEnable) {
            return;
        }

        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                HashSet<String> sessionBlacklist = ContactStorage.getAllSessionBlacklist();
                if (sessionBlacklist == null || sessionBlacklist.isEmpty()) {
                    return;
                }
                ArrayList<SmallStaffBean> staffList = ContactStorage.getSmallStaffBeans(
                        new ArrayList<>(sessionBlacklist));
                if (staffList != null && !staffList.isEmpty()) {
                    Collections.sort(staffList, new Comparator<SmallStaffBean>() {
                        @Override
                        public int compare(SmallStaffBean left, SmallStaffBean right) {
                            // The same instance short-circuits to 0; otherwise the bean's own
                            // ordering decides.
                            if (left == right) {
                                return 0;
                            }
                            return left.compareTo(right);
                        }
                    });
                    Message msg = mHandler.obtainMessage();
                    msg.obj = staffList;
                    msg.what = 849;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void showProgressDialog(int resId) {
        // Only one dialog is shown at a time, so a second call keeps the first message. Any
        // InnerHandler message dismisses it.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(resId);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper returns null if the thread is not alive. Quitting discards searches still
        // queued.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a one-item popup. The removal runs only when the item is tapped, and it reads
        // mShowList at that moment using the captured position.
        List<PopMenuItem> popMenuItemList = new ArrayList<>();
        PopMenuItem itemRemoveBlackList = new PopMenuItem(R.string.ttf_trash_solid,
                R.string.remove_black_list, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog(R.string.removing);
                // The colleagues button's state picks the request. The handler removes colleagues
                // by JID under code 846 and friends by bean under code 412.
                if (mColleaguesButton.isChecked()) {
                    ThreadPoolManager.execute(new DelSessionBlackListRunnable(mHandler,
                            mShowList.get(position).getJid()));
                } else {
                    ThreadPoolManager.execute(new RemoveBlackListItemRunnable(mHandler,
                            mShowList.get(position)));
                }
            }
        });
        popMenuItemList.add(itemRemoveBlackList);
        mLongClickPopUpMenu = new LongClickPopUpMenu(this, popMenuItemList);
        mLongClickPopUpMenu.show(view);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.operation:
                // Shows the keyboard and swaps the title bar for the search bar.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTitleLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                break;

            case R.id.title_back:
                // Leaving search drops the search results and restores the full list of the
                // checked category.
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mSearchLayout.getWindowToken(), 0);
                mSearchBlackList.clear();
                mShowList.clear();
                if (mColleaguesButton.isChecked()) {
                    mShowList.addAll(mColleaguesBlackList);
                } else {
                    mShowList.addAll(mFriendBlackList);
                }
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.title_delete:
                // Clearing the text goes through afterTextChanged, which restores the full list.
                mSearchEdit.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // removeCallbacks drops a search still waiting out its delay; stop makes a search that is
        // already running exit without posting.
        if (mSearchRunnable != null) {
            mWorker.removeCallbacks(mSearchRunnable);
            mSearchRunnable.stop();
            mSearchRunnable = null;
        }

        String key = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            // Reset so the next key cannot narrow from stale results; TextUtils.isEmpty below
            // treats null and empty alike.
            mLastKey = null;
            mSearchBlackList.clear();
            mShowList.clear();
            if (mColleaguesButton.isChecked()) {
                mShowList.addAll(mColleaguesBlackList);
            } else {
                mShowList.addAll(mFriendBlackList);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
        // Narrowing works because any name containing "xab" also contains "ab". So after "ab", a
        // search for "xab" only scans the "ab" results. mLastKey is the key whose results have
        // arrived, so a search cancelled before its results is not narrowed from.
        if (!TextUtils.isEmpty(mLastKey) && key.contains(mLastKey)) {
            // Each SearchRunnable gets its own copy, so the worker iterates a list the main thread
            // does not change under it.
            mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mSearchBlackList));
        } else {
            if (mColleaguesButton.isChecked()) {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mColleaguesBlackList));
            } else {
                mSearchRunnable = new SearchRunnable(key, new ArrayList<>(mFriendBlackList));
            }
        }

        mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
    }

    /**
     * Filters a snapshot list by key on the worker thread and posts the matches as code 838, with
     * the key in the message data. A bean matches when its name contains the key as typed, or when
     * its compare key or first characters contain the upper-cased key. With key "li", a bean whose
     * getFirstChars() holds "LI" matches even if its name does not.
     */
    public class SearchRunnable implements Runnable {

        private String mKey;
        private ArrayList<SmallStaffBean> mSourceList;
        private boolean mStopped = false;

        public SearchRunnable(String key, ArrayList<SmallStaffBean> sourceList) {
            mKey = key;
            mSourceList = sourceList;
        }

        @Override
        public void run() {
            ArrayList<SmallStaffBean> searchedList = new ArrayList<>();
            for (SmallStaffBean staff : mSourceList) {
                // Checked for each item so a cancelled search stops early.
                if (mStopped) {
                    return;
                }

                if (staff.getName().contains(mKey)) {
                    searchedList.add(staff);
                } else if (staff.getCompareKey().contains(mKey.toUpperCase())) {
                    searchedList.add(staff);
                } else if (staff.getFirstChars().contains(mKey.toUpperCase())) {
                    searchedList.add(staff);
                }
            }

            // Checked again because stop may arrive after the loop ends; a stopped search never
            // posts.
            if (mStopped) {
                return;
            }
            Message msg = mHandler.obtainMessage();
            msg.obj = searchedList;
            msg.what = 838;
            // The key travels with the results so the handler can record in mLastKey which key
            // they belong to.
            msg.getData().putString("key", mKey);
            mHandler.sendMessage(msg);
        }

        public void stop() {
            mStopped = true;
        }
    }

    public class InnerHandler extends Handler {

        private InnerHandler() {}

        @Override
        public void handleMessage(Message msg) {
            // Replies arriving while the activity is closing are dropped.
            if (isFinishing()) {
                return;
            }
            // Every reply closes the progress dialog, whether it is a result, an error or a
            // search.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            SmallStaffBean removeStaff;
            switch (msg.what) {
                case 100:
                    Toast.makeText(BlackListActivity.this, R.string.network_connect_failed_check_to_retry, Toast.LENGTH_SHORT).show();
                    break;

                case 409:
                    Toast.makeText(BlackListActivity.this, R.string.get_black_list_fail, Toast.LENGTH_SHORT).show();
                    mSideBar.setVisibility(View.GONE);
                    break;

                case 408:
                case 413:
                    Toast.makeText(BlackListActivity.this, R.string.no_such_user, Toast.LENGTH_SHORT).show();
                    break;

                case 414:
                    Toast.makeText(BlackListActivity.this, R.string.fail_to_remove, Toast.LENGTH_SHORT).show();
                    break;

                // The new friend list replaces the cached one and is shown in full; old search
                // results are discarded.
                case 407:
                    mSearchBlackList.clear();
                    mFriendBlackList.clear();
                    mFriendBlackList.addAll((ArrayList<SmallStaffBean>) msg.obj);
                    mShowList.clear();
                    mShowList.addAll(mFriendBlackList);
                    mAdapter.notifyDataSetChanged();
                    break;

                // Same refresh for the colleague list.
                case 839:
                    mSearchBlackList.clear();
                    mColleaguesBlackList.clear();
                    mColleaguesBlackList.addAll((ArrayList<SmallStaffBean>) msg.obj);
                    mShowList.clear();
                    mShowList.addAll(mColleaguesBlackList);
                    mAdapter.notifyDataSetChanged();
                    break;

                // Posted by loadColleaguesBlackList. Unlike 839, it leaves mSearchBlackList as it
                // is.
                case 849:
                    mColleaguesBlackList.clear();
                    mColleaguesBlackList.addAll((ArrayList<SmallStaffBean>) msg.obj);
                    mShowList.clear();
                    mShowList.addAll(mColleaguesBlackList);
                    mAdapter.notifyDataSetChanged();
                    break;

                // mLastKey is set only here, so narrowing starts only from a search that delivered
                // results.
                case 838:
                    mLastKey = msg.getData().getString("key");
                    mSearchBlackList.clear();
                    mSearchBlackList.addAll((ArrayList<SmallStaffBean>) msg.obj);
                    mShowList.clear();
                    mShowList.addAll(mSearchBlackList);
                    mAdapter.notifyDataSetChanged();
                    break;

                // Removes the bean in msg.obj by equals, then shows the remaining friends.
                case 412:
                    mSearchBlackList.clear();
                    Toast.makeText(BlackListActivity.this, R.string.move_out_successfully, Toast.LENGTH_SHORT).show();
                    removeStaff = (SmallStaffBean) msg.obj;
                    mFriendBlackList.remove(removeStaff);
                    mShowList.clear();
                    mShowList.addAll(mFriendBlackList);
                    mAdapter.notifyDataSetChanged();
                    break;

                case 841:
                    Toast.makeText(BlackListActivity.this, R.string.get_black_list_fail, Toast.LENGTH_SHORT).show();
                    break;

                // Besides the toast, the colleague list is requested again.
                case 847:
                    Toast.makeText(BlackListActivity.this, R.string.no_such_user, Toast.LENGTH_SHORT).show();
                    getSessionBlackList();
                    break;

                case 848:
                    Toast.makeText(BlackListActivity.this, R.string.del_black_list_fail, Toast.LENGTH_SHORT).show();
                    break;

                case 846:
                    mSearchBlackList.clear();
                    String jid = (String) msg.obj;
                    // The loop breaks right after the removal, because continuing a for-each over
                    // a just-modified ArrayList would throw ConcurrentModificationException.
                    for (SmallStaffBean staff : mColleaguesBlackList) {
                        if (TextUtils.equals(jid, staff.getJid())) {
                            mColleaguesBlackList.remove(staff);
                            break;
                        }
                    }
                    mShowList.clear();
                    mShowList.addAll(mColleaguesBlackList);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
