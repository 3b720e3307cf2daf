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
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.entity.ErrorEntity;
import com.mivaro.imengine.entity.tcp.ProtocolEntity;
import com.mivaro.imengine.model.DuuMemberBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.DuuMessageBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ContactStorage;
import com.mivaro.logic.db.manager.storage.DuuMessageStorage;
import com.mivaro.logic.events.DuuEvents;
import com.mivaro.logic.events.MemberSelectEvents;
import com.mivaro.logic.manager.MemberSelectEventManager;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetVcardsRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.duu.adapter.DuuSessionReceiverAdapter;
import com.mivaro.snmessenger.duu.entity.DuuMemberReceiverItemEntity;
import com.mivaro.snmessenger.memberselect.MemberSelectIntentFactory;
import com.mivaro.snmessenger.memberselect.SelectParamsEntity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuuSessionReceiverActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Mode values arrive through EXTRA_DUU_RECEIVER_MODE; normal lists receivers, select lets the
     * user pick members and returns them as a result.
     */
    public static final int MODE_NORMAL = 0;

    public static final int MODE_SELECT = 1;

    private static final String TAG = DuuSessionReceiverActivity.class.getSimpleName();

    private static final int MSG_ADD_RECEIVER_FAIL = 1;
    private static final int MSG_RECEIVER_INFO_GET_FAIL = 2;
    private static final int MSG_RECEIVER_INFO_GET_SUCCESS = 3;
    private static final int MSG_SEARCH_SUCCESS = 4;

    private static final int SELECT_MEMBER_MAX_COUNT = 100;

    private static final int SEARCH_DELAY_IN_MILLIS = 200;

    private EventBusHandler mEventBusHandler;

    private EditText mSearchEdit;
    private InputMethodManager mInputMethodManager;

    private SideBar mSideBar;
    private View mTitleLayout;
    private View mSearchLayout;

    private ListView mReceiverListView;
    private DuuSessionReceiverAdapter mAdapter;

    private ProgressBarDialogFragment mProgressDialog;

    /**
     * The full receiver set, kept so an empty search key can restore it.
     */
    private final ArrayList<DuuMemberReceiverItemEntity> mMemberItemEntities = new ArrayList<DuuMemberReceiverItemEntity>();
    /**
     * What the adapter actually shows; replaced by search results or by the full set.
     */
    private final ArrayList<DuuMemberReceiverItemEntity> mSearchEntities = new ArrayList<DuuMemberReceiverItemEntity>();

    private String mMyJid;
    private String mDuuCreatorJid;

    private boolean mIsMySession;

    private int mMode = MODE_NORMAL;

    /**
     * Created on the main thread during construction, so messages are handled on the main looper.
     */
    private InnerHandler mHandler = new InnerHandler();

    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    private Handler mWorker;
    private SearchRunnable mSearchRunnable;
    private String mSessionId;

    private void initView() {
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mTitleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        TextView operationIcon1 = (IconText) findViewById(R.id.operation_icon1);
        operationIcon1.setVisibility(View.GONE);

        TextView operationIcon2 = (IconText) findViewById(R.id.operation_icon2);
        operationIcon2.setVisibility(View.GONE);
        operationIcon2.setOnClickListener(this);

        if (mMode == MODE_SELECT) {
            operationIcon2.setVisibility(View.VISIBLE);
            operationIcon2.setText(R.string.ttf_yes);
            title.setText(R.string.select_members_remind);

            operationIcon1.setVisibility(View.VISIBLE);
            operationIcon1.setText(R.string.ttf_search);
            operationIcon1.setOnClickListener(this);
        } else {
            // Only the creator may add receivers in normal mode.
            if (ProtocolUtils.isMyJid(mDuuCreatorJid)) {
                operationIcon2.setVisibility(View.VISIBLE);
                operationIcon2.setText(R.string.ttf_add_member_solid);
            }

            title.setText(R.string.receiver);
        }

        mSearchLayout = findViewById(R.id.title_search);
        mSearchLayout.findViewById(R.id.title_back).setOnClickListener(this);
        IconText titleDeleteView = (IconText) mSearchLayout.findViewById(R.id.title_delete);
        titleDeleteView.setVisibility(View.VISIBLE);
        titleDeleteView.setOnClickListener(this);
        mSearchEdit = (EditText) mSearchLayout.findViewById(R.id.title_text);
        mSearchEdit.addTextChangedListener(this);

        mReceiverListView = (ListView) findViewById(R.id.receiver_list_view);
        mAdapter = new DuuSessionReceiverAdapter(this, mSearchEntities, mMode);
        mReceiverListView.setAdapter(mAdapter);

        mSideBar = (SideBar) findViewById(R.id.sideBar);
        TextView sideBarTextView = (TextView) findViewById(R.id.list_position_text);
        mSideBar.setTextView(sideBarTextView);
        mSideBar.setListView(mReceiverListView);

        // The letter side bar is shown only in select mode.
        if (mMode == MODE_NORMAL) {
            mSideBar.setVisibility(View.GONE);
        } else {
            mSideBar.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressDialog() {
        // Only one loading dialog at a time; the handler resets this field to null when it
        // dismisses it.
        if (mProgressDialog != null)
            return;

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void startHandleDataThread(ArrayList<DuuMemberBean> list) {
        final ArrayList<DuuMemberBean> l = list;
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // Maps jid to its member entry; if a jid appears twice, the later entry wins.
                HashMap<String, DuuMemberBean> ids = new HashMap<String, DuuMemberBean>();
                for (DuuMemberBean b : l) {
                    ids.put(b.getJid(), b);
                }
                // An empty member list returns before any query and reports the load as failed.
                if (ids.isEmpty()) {
                    mHandler.sendEmptyMessage(MSG_RECEIVER_INFO_GET_FAIL);
                    return;
                }
                ArrayList<SmallStaffBean> beans = ContactStorage
                        .getSmallStaffBeans(new ArrayList<String>(
                                ids.keySet()));
                // Members whose card the app does not hold yet (-1, as the detail screen asks) are
                // fetched first and read again, so an added receiver is listed too.
                HashMap<String, Long> missing = new HashMap<String, Long>();
                for (String jid : ids.keySet()) {
                    missing.put(jid, -1L);
                }
                for (SmallStaffBean b : beans != null ? beans : new ArrayList<SmallStaffBean>()) {
                    missing.remove(b.getJid());
                }
                if (!missing.isEmpty()) {
                    new GetVcardsRunnable(missing).run();
                    beans = ContactStorage.getSmallStaffBeans(new ArrayList<String>(ids.keySet()));
                }
                if (beans != null && !beans.isEmpty()) {
                    final ArrayList<DuuMemberReceiverItemEntity> entities = new ArrayList<DuuMemberReceiverItemEntity>();
                    for (SmallStaffBean b : beans) {
                        // 选择模式下，自己不显示
                        if (mMode == MODE_SELECT && TextUtils.equals(mMyJid, b.getJid())) {
                            continue;
                        }
                        DuuMemberReceiverItemEntity e = new DuuMemberReceiverItemEntity();
                        e.setStaff(b);
                        DuuMemberBean member = ids.get(b.getJid());
                        e.setConfirmTime(member.getConfirmTime());
                        e.setMethod(member.getMethod());
                        e.setStatus(member.getStatus());
                        e.setConfirmed(member.isConfirm());
                        entities.add(e);
                    }
                    // 在@界面，圈主也需要显示出来
                    if (mMode == MODE_SELECT && !TextUtils.equals(mMyJid, mDuuCreatorJid)) {
                        SmallStaffBean b = SmallStaffCache.get(mDuuCreatorJid);
                        if (b != null) {
                            DuuMemberReceiverItemEntity e = new DuuMemberReceiverItemEntity();
                            e.setStaff(b);
                            entities.add(e);
                        }
                    }
                    // Normal mode sorts by the entity's own ordering; select mode sorts by staff
                    // ordering.
                    Collections.sort(entities, new ComparatorMember());
                    Message m = mHandler.obtainMessage(MSG_RECEIVER_INFO_GET_SUCCESS, entities);
                    mHandler.sendMessage(m);
                } else {
                    mHandler.sendEmptyMessage(MSG_RECEIVER_INFO_GET_FAIL);
                }
            }
        });
    }

    private void startWorkerThread() {
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        Looper looper = mWorkerThread.getLooper();
        if (looper != null) {
            // Quitting the looper also drops searches still queued.
            looper.quit();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Debounce: a queued search is dropped and a running one is told to stop, so only the last
        // key typed within 200 ms reaches the list.
        if (mSearchRunnable != null) {
            mWorker.removeCallbacks(mSearchRunnable);
            mSearchRunnable.stop();
        }
        String key = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            mSearchEntities.clear();
            mSearchEntities.addAll(mMemberItemEntities);
            mAdapter.notifyDataSetChanged();
            return;
        }
        mSearchRunnable = new SearchRunnable(key);
        // Runs on the worker HandlerThread, not the UI thread; results come back through mHandler
        // as MSG_SEARCH_SUCCESS.
        mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
            // No break above on purpose: closing the search bar falls through here, so it also
            // clears the key and shows the full list again.
            case R.id.title_delete:
                // Setting empty text also fires afterTextChanged, which cancels any pending search
                // before this restores the list.
                mSearchEdit.setText("");
                mSearchEntities.clear();
                mSearchEntities.addAll(mMemberItemEntities);
                mAdapter.notifyDataSetChanged();
                break;

            case R.id.operation_icon2:
                Intent i = new Intent();
                if (mMode == MODE_SELECT) {
                    // Select mode returns the chosen members to the caller instead of starting
                    // member selection.
                    i.putExtra(EventUtils.EXTRA_DUU_NOTIFY_STAFFS, getSelectedMembers());
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    ArrayList<String> except = new ArrayList<String>();
                    // Self and every current receiver are excluded, so only new people can be
                    // picked.
                    except.add(mMyJid);
                    for (DuuMemberReceiverItemEntity e : mMemberItemEntities) {
                        except.add(e.getStaff().getJid());
                    }
                    // Caps the group at 100 in total, e.g. 30 current receivers leave 70 more
                    // picks.
                    int maxCount = SELECT_MEMBER_MAX_COUNT- mMemberItemEntities.size();
                    SelectParamsEntity paramsEntity = new SelectParamsEntity.Builder()
                            .setTitle(getString(R.string.select_members))
                            .setExceptJids(except)
                            .setMaxCount(maxCount)
                            .create();
                    Intent intent = MemberSelectIntentFactory.create(this, paramsEntity);
                    // Tags the selection so onMemberSelectEvent can ignore selections started from
                    // other screens.
                    MemberSelectEventManager.getInstance().setSelectFrom(DuuSessionReceiverActivity.class.getSimpleName());
                    startActivity(intent);
                }
                break;

            case R.id.operation_icon1:
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTitleLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ding_session_receiver);
        // Started first because afterTextChanged posts searches to mWorker.
        startWorkerThread();
        Intent i = getIntent();
        mMyJid = LoginAccountManager.getAccount().getUid();
        mDuuCreatorJid = i.getStringExtra(EventUtils.EXTRA_DUU_CREATOR);
        mSessionId = i.getStringExtra(EventUtils.EXTRA_DUU_SESSION_ID);

        ArrayList<DuuMemberBean> list = i.getParcelableArrayListExtra(EventUtils.EXTRA_DUU_MEMBER_BEANS);
        // mMode must be read before loading and initView, since both branch on it.
        mMode = i.getIntExtra(EventUtils.EXTRA_DUU_RECEIVER_MODE, MODE_NORMAL);
        mIsMySession = TextUtils.equals(mMyJid, mDuuCreatorJid);

        // Without a member list the screen closes at once, without views or EventBus registration;
        // onDestroy's null check relies on this.
        if (list == null) {
            Toast.makeText(this, R.string.receiver_info_get_fail, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showProgressDialog();
            // The load finishes through mHandler on the main thread, which cannot run until
            // onCreate returns, so mAdapter from initView exists by then.
            startHandleDataThread(list);
            initView();
            mEventBusHandler = new EventBusHandler();
            EventBus.getDefault().register(mEventBusHandler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWorkerThread();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Separate subscriber object registered with EventBus; both handlers run on the main thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateDuuMessageEvent(DuuEvents.AddOrUpdateDuuMessageEvent event) {
            DuuMessageBx m = event.getDuuMessage();
            // Events for other sessions are ignored; a match rebuilds the whole list from the
            // message's members.
            if (!TextUtils.equals(mSessionId, m.getSession().getSessionId())) {
                return;
            }
            ArrayList<DuuMemberBean> members = m.getMembers();
            startHandleDataThread(members);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMemberSelectEvent(MemberSelectEvents.SelectEvent event) {
            // Only handles selections tagged by this screen's simple class name.
            if (!TextUtils.equals(event.getSelectFrom(), DuuSessionReceiverActivity.class
                    .getSimpleName())) {
                return;
            }
            ArrayList<SmallStaffBean> list = event.getList();
            final ArrayList<SmallStaffBean> staffs = list;
            final ArrayList<String> uids = new ArrayList<String>();
            if (list == null || list.isEmpty()) {
                return;
            } else {
                for (SmallStaffBean s : list) {
                    uids.add(s.getJid());
                }
            }
            showProgressDialog();
            ThreadPoolManager.execute(new BusinessRunnable() {
                @Override
                public void run() {
                    // Staff info is stored locally before the add request. On success nothing is
                    // posted from here, so the list changes only through a later
                    // AddOrUpdateDuuMessageEvent for this session.
                    ContactStorage.addOrUpdateSmallStaffs(staffs);
                    ProtocolEntity reply = ProtocolEngine.getInstance().getConnection()
                            .addDuuMembers(mSessionId, uids);
                    // Only a session notify counts as success; no reply or an error reply fails.
                    if (reply == null || reply instanceof ErrorEntity) {
                        mHandler.sendEmptyMessage(MSG_ADD_RECEIVER_FAIL);
                    }
                }
            });

        }
    }

    public class ComparatorMember implements Comparator<DuuMemberReceiverItemEntity> {
        private ComparatorMember() {
        }

        @Override
        public int compare(DuuMemberReceiverItemEntity lhs, DuuMemberReceiverItemEntity rhs) {
            // Identity shortcut; otherwise ordering depends on the current mode.
            if (lhs == rhs) {
                return 0;
            }
            if (mMode == MODE_NORMAL) {
                return lhs.compareTo(rhs);
            } else {
                return lhs.getStaff().compareTo(rhs.getStaff());
            }
        }
    }

    public class SearchRunnable implements Runnable {

        private String mKey;
        private boolean mStopped = false;

        public SearchRunnable(String key) {
            mKey = key;
        }

        @Override
        public void run() {
            ArrayList<DuuMemberReceiverItemEntity> result = new ArrayList<DuuMemberReceiverItemEntity>();
            // Checked before the queries and again before posting, so a search stopped mid-run
            // never overwrites newer results.
            if (mStopped)
                return;
            ArrayList<SmallStaffBean> staffs = new ArrayList<SmallStaffBean>();
            ArrayList<SmallStaffBean> searchResult = DuuMessageStorage.searchDuuMembers(
                    mSessionId, mKey);
            if (searchResult != null && !searchResult.isEmpty()) {
                staffs.addAll(searchResult);
            }
            SmallStaffBean searchCreator = DuuMessageStorage.searchDuuCreator(mSessionId, mKey);
            if (searchCreator != null) {
                staffs.add(searchCreator);
            }
            // Self is excluded in both modes, unlike the full list, which shows self in normal
            // mode.
            for (SmallStaffBean b : staffs) {
                // 自己不显示
                if (TextUtils.equals(mMyJid, b.getJid())) {
                    continue;
                }
                DuuMemberReceiverItemEntity e = new DuuMemberReceiverItemEntity();
                e.setStaff(b);
                result.add(e);
            }
            if (mStopped)
                return;
            Message m = mHandler.obtainMessage();
            m.obj = result;
            m.what = MSG_SEARCH_SUCCESS;
            mHandler.sendMessage(m);
        }

        public void stop() {
            mStopped = true;
        }
    }

    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Any message first dismisses the loading dialog; nothing is handled once the activity
            // is finishing.
            if (isFinishing())
                return;

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                case MSG_ADD_RECEIVER_FAIL:
                    Toast.makeText(DuuSessionReceiverActivity.this, R.string.add_receiver_fail,
                            Toast.LENGTH_SHORT).show();
                    break;

                case MSG_RECEIVER_INFO_GET_FAIL:
                    Toast.makeText(DuuSessionReceiverActivity.this,
                            R.string.receiver_info_get_fail, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_RECEIVER_INFO_GET_SUCCESS:
                    mMemberItemEntities.clear();
                    mMemberItemEntities.addAll((ArrayList<DuuMemberReceiverItemEntity>) msg.obj);
                    mSearchEntities.clear();
                    mSearchEntities.addAll(mMemberItemEntities);
                    mAdapter.notifyDataSetChanged();
                    break;

                case MSG_SEARCH_SUCCESS:
                    mSearchEntities.clear();
                    for (DuuMemberReceiverItemEntity r : (ArrayList<DuuMemberReceiverItemEntity>) msg.obj) {
                        mSearchEntities.add(mMode == MODE_SELECT ? findMember(r) : r);
                    }
                    mAdapter.notifyDataSetChanged();
                default:
                    break;
            }
        }
    }

    /** The entry of the full list with the same person, or the given one if there is none. */
    private DuuMemberReceiverItemEntity findMember(DuuMemberReceiverItemEntity r) {
        for (DuuMemberReceiverItemEntity e : mMemberItemEntities) {
            if (e.getStaff() != null && r.getStaff() != null
                    && TextUtils.equals(e.getStaff().getJid(), r.getStaff().getJid())) {
                return e;
            }
        }
        return r;
    }

    /** The people ticked in the list, for the caller that asked to pick some. */
    private ArrayList<SmallStaffBean> getSelectedMembers() {
        ArrayList<SmallStaffBean> selected = new ArrayList<SmallStaffBean>();
        for (DuuMemberReceiverItemEntity e : mMemberItemEntities) {
            if (e.isChecked() && e.getStaff() != null) {
                selected.add(e.getStaff());
            }
        }
        return selected;
    }
}
