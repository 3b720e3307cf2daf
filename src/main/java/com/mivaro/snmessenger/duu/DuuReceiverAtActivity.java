/*
 * Lets the user pick members of a DUU session to remind, and returns the selection to the caller.
 * onCreate reads member beans from the launching intent. A pooled thread turns them into staff
 * entries, sorts them and posts them to the main-thread InnerHandler. That handler fills the full
 * list mMemberItemEntities and the shown list mSearchEntities, which backs the adapter. Search
 * text is debounced onto a private HandlerThread, where a SearchRunnable queries storage and posts
 * its result back to the same handler, and a newer keystroke cancels the older runnable.
 */
package com.mivaro.snmessenger.duu;

import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.duu.adapter.DuuReceiverAtAdapter;
import com.mivaro.snmessenger.duu.entity.DuuMemberAtItemEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DuuReceiverAtActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = DuuReceiverAtActivity.class.getSimpleName();

    /**
     * Debounce window: a key typed within 200 ms of the previous one cancels the earlier search
     * before it runs, so typing "ab" quickly queries only "ab".
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;
    private static final int MSG_RECEIVER_INFO_GET_FAIL = 2;
    private static final int MSG_RECEIVER_INFO_GET_SUCCESS = 3;
    private static final int MSG_SEARCH_SUCCESS = 4;

    private EditText mSearchEdit;
    private InputMethodManager mInputMethodManager;
    private View mSearchLayout;
    private View mTitleLayout;
    private ProgressBarDialogFragment mProgressDialog;
    /**
     * Full member list after loading; the shown list is rebuilt from it whenever the search text
     * is emptied.
     */
    private final ArrayList<DuuMemberAtItemEntity> mMemberItemEntities = new ArrayList<>();
    /**
     * What the adapter shows: either a copy of the full list or the latest search result. The
     * adapter holds this same instance, so it is changed in place and never reassigned.
     */
    private final ArrayList<DuuMemberAtItemEntity> mSearchEntities = new ArrayList<>();
    private DuuReceiverAtAdapter mAdapter;
    private String mSessionId;
    private String mMyJid;
    private SearchRunnable mSearchRunnable;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there and may touch views and both lists.
     */
    private InnerHandler mHandler = new InnerHandler();
    /**
     * Runs the debounced searches off the main thread; started in onCreate and quit in onDestroy.
     */
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private Handler mWorker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duu_receiver_at_layout);
        // Started first so mWorker exists before any text change can post a search.
        startWorkerThread();
        Intent intent = getIntent();
        mMyJid = LoginAccountManager.getAccount().getUid();
        String creator = intent.getStringExtra(EventUtils.EXTRA_DUU_CREATOR);
        mSessionId = intent.getStringExtra(EventUtils.EXTRA_DUU_SESSION_ID);
        @SuppressWarnings("unchecked")
        ArrayList<DuuMemberBean> list = intent.getParcelableArrayListExtra(EventUtils.EXTRA_DUU_MEMBER_BEANS);
        // A missing member list ends the activity at once; the worker thread started above is
        // still quit by onDestroy.
        if (list != null) {
            showProgressDialog();
            // initView may run after this because the load result arrives through the main-thread
            // handler, which cannot handle it until onCreate has returned and mAdapter is set.
            startHandleDataThread(list, mMyJid, creator, mHandler);
            initView();
        } else {
            Toast.makeText(this, R.string.receiver_info_get_fail, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTitleLayout = findViewById(R.id.title_layout);
        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        IconText operationIcon1 = (IconText) findViewById(R.id.operation_icon1);
        IconText operationIcon2 = (IconText) findViewById(R.id.operation_icon2);
        operationIcon2.setOnClickListener(this);
        operationIcon2.setVisibility(View.VISIBLE);
        operationIcon2.setText(R.string.ttf_yes);
        title.setText(R.string.select_members_remind);
        operationIcon1.setVisibility(View.VISIBLE);
        operationIcon1.setText(R.string.ttf_search);
        operationIcon1.setOnClickListener(this);
        mSearchLayout = findViewById(R.id.title_search);
        View searchBack = mSearchLayout.findViewById(R.id.title_back);
        searchBack.setOnClickListener(this);
        IconText searchDeleteIcon = (IconText) mSearchLayout.findViewById(R.id.title_delete);
        searchDeleteIcon.setVisibility(View.VISIBLE);
        searchDeleteIcon.setOnClickListener(this);
        mSearchEdit = (EditText) mSearchLayout.findViewById(R.id.title_text);
        mSearchEdit.addTextChangedListener(this);
        ListView listView = (ListView) findViewById(R.id.receiver_list_view);
        // The adapter gets mSearchEntities, so every change to that list below is followed by
        // notifyDataSetChanged.
        mAdapter = new DuuReceiverAtAdapter(this, mSearchEntities);
        listView.setAdapter(mAdapter);
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        TextView textView = (TextView) findViewById(R.id.list_position_text);
        sideBar.setTextView(textView);
        sideBar.setListView(listView);
        sideBar.setVisibility(View.VISIBLE);
    }

    private void showProgressDialog() {
        // Only one dialog is shown; InnerHandler dismisses it and resets the field on the first
        // message it handles.
        if (mProgressDialog != null) {
            return;
        }
        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    /**
     * Builds the member entries on a pooled thread. Each bean's jid keys its create time, so a jid
     * listed twice yields one entry whose time comes from the later bean. The current user is
     * skipped. The creator, when not the current user and found in SmallStaffCache, is appended
     * without a create time. An empty jid map, or no staff rows from ContactStorage, sends
     * MSG_RECEIVER_INFO_GET_FAIL instead of a list.
     */
    private void startHandleDataThread(final ArrayList<DuuMemberBean> list, final String myJid, final String creatorJid, final Handler handler) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                HashMap<String, Long> jidMap = new HashMap<>();
                for (DuuMemberBean bean : list) {
                    jidMap.put(bean.getJid(), bean.getCreateTime());
                }
                if (jidMap.isEmpty()) {
                    handler.sendEmptyMessage(MSG_RECEIVER_INFO_GET_FAIL);
                    return;
                }
                // Only jids with a stored staff row come back; each entry's create time is then
                // looked up again by jid.
                ArrayList<SmallStaffBean> staffs = ContactStorage.getSmallStaffBeans(new ArrayList<>(jidMap.keySet()));
                if (staffs == null || staffs.isEmpty()) {
                    handler.sendEmptyMessage(MSG_RECEIVER_INFO_GET_FAIL);
                    return;
                }
                ArrayList<DuuMemberAtItemEntity> members = new ArrayList<>();
                for (SmallStaffBean bean : staffs) {
                    if (TextUtils.equals(myJid, bean.getJid())) {
                        continue;
                    }
                    DuuMemberAtItemEntity entity = new DuuMemberAtItemEntity();
                    entity.setStaff(bean);
                    entity.setCreateTime(jidMap.get(bean.getJid()));
                    members.add(entity);
                }
                if (!TextUtils.equals(myJid, creatorJid)) {
                    SmallStaffBean bean = SmallStaffCache.get(creatorJid);
                    if (bean != null) {
                        DuuMemberAtItemEntity entity = new DuuMemberAtItemEntity();
                        entity.setStaff(bean);
                        members.add(entity);
                    }
                }
                // Sorted before posting so the main thread only copies the finished list.
                Collections.sort(members, new ComparatorMember());
                Message message = handler.obtainMessage();
                message.obj = members;
                message.what = MSG_RECEIVER_INFO_GET_SUCCESS;
                mHandler.sendMessage(message);
            }
        });
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // getLooper returns null once the thread is no longer alive, hence the check before
        // quitting.
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    /**
     * Orders entries by their staff beans' own compareTo; the identity check returns 0 for the
     * same entry without calling it.
     */
    public class ComparatorMember implements Comparator<DuuMemberAtItemEntity> {
        private ComparatorMember() {
        }

        @Override
        public int compare(DuuMemberAtItemEntity lhs, DuuMemberAtItemEntity rhs) {
            if (lhs == rhs) {
                return 0;
            }
            return lhs.getStaff().compareTo(rhs.getStaff());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_back:
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mSearchLayout.getWindowToken(), 0);
                // falls through: leaving search mode also clears the search
            case R.id.title_delete:
                // setText triggers afterTextChanged, which cancels any pending search; the lines
                // below then restore the full list.
                mSearchEdit.setText("");
                mSearchEntities.clear();
                mSearchEntities.addAll(mMemberItemEntities);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.operation_icon1:
                // Shows the keyboard and swaps the title bar for the search bar; title_back
                // reverses this.
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTitleLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                break;
            case R.id.operation_icon2:
                Intent intent = new Intent();
                // Hands back whatever the adapter reports as selected; RESULT_OK is set even when
                // nothing is selected.
                intent.putExtra(EventUtils.EXTRA_DUU_NOTIFY_STAFFS, mAdapter.getSelectedMembers());
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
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
        // Cancels the previous search in three steps. removeCallbacks drops it if it has not
        // started, stop makes a running one skip its send, and removeMessages clears a result it
        // already sent. removeMessages must come after stop, since stop waits for a send in
        // progress to finish.
        if (mSearchRunnable != null) {
            mWorker.removeCallbacks(mSearchRunnable);
            mSearchRunnable.stop();
            mHandler.removeMessages(MSG_SEARCH_SUCCESS);
        }
        String key = mSearchEdit.getText().toString();
        // An empty key restores the full list directly on the main thread, without a query.
        if (TextUtils.isEmpty(key)) {
            mSearchEntities.clear();
            mSearchEntities.addAll(mMemberItemEntities);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mSearchRunnable = new SearchRunnable(mHandler, key, mSessionId, mMyJid);
        mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the worker looper ends the HandlerThread and drops any search still waiting in
        // its queue.
        stopWorkerThread();
    }

    /**
     * One debounced query for a single key. stop and the send in run synchronize on this object,
     * so once stop returns the runnable can no longer post a result.
     */
    public class SearchRunnable implements Runnable {

        private String key;
        private String myJid;
        private String sessionId;
        private volatile boolean stopped = false;
        private Handler handler;

        public SearchRunnable(Handler handler, String key, String sessionId, String myJid) {
            this.key = key;
            this.sessionId = sessionId;
            this.myJid = myJid;
            this.handler = handler;
        }

        @Override
        public void run() {
            ArrayList<DuuMemberAtItemEntity> list = new ArrayList<>();
            // A runnable stopped before it begins skips both storage queries.
            if (stopped) {
                return;
            }
            ArrayList<SmallStaffBean> staffs = new ArrayList<>();
            // Matching members come first, then the matching creator; the result keeps this order
            // and is not sorted like the full list.
            ArrayList<SmallStaffBean> members = DuuMessageStorage.searchDuuMembers(sessionId, key);
            if (members != null && !members.isEmpty()) {
                staffs.addAll(members);
            }
            SmallStaffBean creator = DuuMessageStorage.searchDuuCreator(sessionId, key);
            if (creator != null) {
                staffs.add(creator);
            }
            for (SmallStaffBean bean : staffs) {
                // The current user is left out of search results just as from the full list.
                if (TextUtils.equals(myJid, bean.getJid())) {
                    continue;
                }
                DuuMemberAtItemEntity entity = new DuuMemberAtItemEntity();
                entity.setStaff(bean);
                list.add(entity);
            }
            // Checking the flag and sending under the lock pairs with the synchronized stop, so a
            // cancelled search never posts after stop returns.
            synchronized (this) {
                if (stopped) {
                    return;
                }
                Message message = mHandler.obtainMessage();
                message.obj = list;
                message.what = MSG_SEARCH_SUCCESS;
                handler.sendMessage(message);
            }
        }

        public synchronized void stop() {
            stopped = true;
        }
    }

    public class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Results arriving after finish are dropped, so no view or toast is touched on a
            // closing activity.
            if (isFinishing()) {
                return;
            }
            // The first message of any kind, success or failure, dismisses the loading dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case MSG_RECEIVER_INFO_GET_SUCCESS:
                    @SuppressWarnings("unchecked")
                    ArrayList<DuuMemberAtItemEntity> list = (ArrayList<DuuMemberAtItemEntity>) msg.obj;
                    mMemberItemEntities.clear();
                    mMemberItemEntities.addAll(list);
                    // Fills the shown list from the full list so all members appear before any
                    // search.
                    mSearchEntities.addAll(mMemberItemEntities);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_RECEIVER_INFO_GET_FAIL:
                    // The failure toast leaves the activity open with an empty list.
                    Toast.makeText(DuuReceiverAtActivity.this, R.string.receiver_info_get_fail, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SEARCH_SUCCESS:
                    @SuppressWarnings("unchecked")
                    ArrayList<DuuMemberAtItemEntity> searchEntities = (ArrayList<DuuMemberAtItemEntity>) msg.obj;
                    mSearchEntities.clear();
                    mSearchEntities.addAll(searchEntities);
                    mAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
