/*
 * Shows the user's virtual teams as a sorted, searchable list and opens team details or team
 * creation from it. onCreate starts a private worker thread and then fetches every team through
 * GetAllVirtualTeamRunnable, whose reply reaches InnerHandler on the main thread. Typing in the
 * search box posts a delayed SearchRunnable to the worker thread. That runnable filters a copy of
 * a team list and posts the matches back to the same handler. All list mutation, sorting and view
 * switching happens in InnerHandler or in click and text callbacks, so both lists are only ever
 * touched on the main thread.
 */
package com.mivaro.snmessenger.virtualteam.activity;

import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.entity.http.GetAllVirtualTeamEntity;
import com.mivaro.imengine.entity.http.VirtualTeamEntity;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.GetAllVirtualTeamRunnable;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.virtualteam.adapter.VirtualTeamListAdapter;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * @Description: 企业虚拟群首页
 */
public class VirtualTeamActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Used as the worker thread's name and as the Bundle key that carries the search key from
     * SearchRunnable to InnerHandler.
     */
    private static final String TAG = VirtualTeamActivity.class.getSimpleName();

    /**
     * Debounce delay: a search runs only if no further edit arrives within 200 ms of the last one.
     */
    private static final int SEARCH_DELAY_IN_MILLIS = 200;

    /**
     * The three empty-view types passed to showEmptyView; each one selects exactly one of the
     * three child layouts to show.
     */
    private static final int EMPTY_VIEW_TYPE_NO_VIRTUAL_TEAM = 1001;

    private static final int EMPTY_VIEW_TYPE_NO_SEARCH_RESULT = 1002;

    private static final int EMPTY_VIEW_TYPE_LOAD_FAIL = 1003;

    /**
     * Message code that SearchRunnable uses for a finished search, handled in InnerHandler.
     */
    private static final int MSG_SEARCH_SUCCESS = 11000;

    private EditText mSearchEdit;
    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and every message runs on the UI thread.
     */
    private Handler mHandler = new InnerHandler();

    private TextView mDialogText;
    private SideBar mSideBar;

    private FrameLayout mContentLayout;
    private View mEmptyView;
    private View mNoVirtualTeamLayout;
    private View mNoSearchResultLayout;
    private View mVirtualTeamLoadedFailLayout;

    private ListView mVirtualTeamListView;
    private VirtualTeamListAdapter mAdapter;
    /**
     * Full list from the last load; searches that cannot narrow start from a copy of this list.
     */
    private ArrayList<VirtualTeamEntity> mVirtualTeamList = new ArrayList<VirtualTeamEntity>();
    /**
     * The list actually displayed; the adapter holds this same instance, so it is always changed
     * in place with clear/addAll and never reassigned.
     */
    private ArrayList<VirtualTeamEntity> mSearchVirtualTeamList = new ArrayList<VirtualTeamEntity>();
    private InputMethodManager mInputMethodManager;

    private View mTitleLayout;
    private View mSearchLayout;

    private ProgressBarDialogFragment mProgressDialog;
    private HandlerThread mWorkerThread = new HandlerThread(TAG);
    /**
     * Handler on mWorkerThread's looper; it only becomes non-null in startWorkerThread, which must
     * run before any text change can reach afterTextChanged.
     */
    private Handler mWorker;
    // 上次搜索的关键字，用于判断能否缩小搜索范围
    private String mLastKey = "";

    /**
     * The most recently posted search; it is cancelled and stopped before each new one is posted.
     */
    private SearchRunnable mSearchRunnable;

    private VirtualTeamNameComparator mComparator = new VirtualTeamNameComparator();

    /**
     * Looks up views from activity_virtual_team, so it must run after setContentView. It also
     * wires every click, text and item listener to this activity.
     */
    private void init() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mTitleLayout = findViewById(R.id.title_layout);
        findViewById(R.id.back).setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(R.string.virtual_team);

        IconText operationIcon = (IconText) findViewById(R.id.operation_icon1);
        operationIcon.setText(R.string.ttf_search);
        operationIcon.setOnClickListener(this);

        operationIcon = (IconText) findViewById(R.id.operation_icon2);
        operationIcon.setText(R.string.ttf_plus);
        operationIcon.setOnClickListener(this);

        mSearchLayout = findViewById(R.id.title_search);
        mSearchLayout.findViewById(R.id.title_back).setOnClickListener(this);
        IconText deleteText = (IconText) mSearchLayout.findViewById(R.id.title_delete);
        deleteText.setVisibility(View.VISIBLE);
        deleteText.setOnClickListener(this);

        mSearchEdit = (EditText) mSearchLayout.findViewById(R.id.title_text);
        mSearchEdit.addTextChangedListener(this);

        mContentLayout = (FrameLayout) findViewById(R.id.normal_layout);
        mVirtualTeamListView = (ListView) findViewById(R.id.virtual_team_list_view);
        mDialogText = (TextView) findViewById(R.id.list_position_text);
        mSideBar = (SideBar) findViewById(R.id.sideBar);
        mSideBar.setTextView(mDialogText);
        mSideBar.setListView(mVirtualTeamListView);

        mEmptyView = findViewById(R.id.empty_view);
        mNoVirtualTeamLayout = mEmptyView.findViewById(R.id.no_virtual_team_layout);
        mNoSearchResultLayout = mEmptyView.findViewById(R.id.no_search_result_layout);
        mVirtualTeamLoadedFailLayout = mEmptyView.findViewById(R.id.loaded_fail_layout);

        // The adapter is bound to mSearchVirtualTeamList, so the list view always shows the search
        // results or the full list copied into it.
        mAdapter = new VirtualTeamListAdapter(this, mSearchVirtualTeamList);
        mVirtualTeamListView.setAdapter(mAdapter);
        mVirtualTeamListView.setOnItemClickListener(this);

        Button createVirtualTeam = (Button) findViewById(R.id.create_virtual_team);
        createVirtualTeam.setOnClickListener(this);
    }

    /**
     * The progress dialog stays up until InnerHandler handles the reply, which arrives as message
     * code 294 or 295.
     */
    private void loadVirtualTeam() {
        showProgressDialog();
        ThreadPoolManager.execute(new GetAllVirtualTeamRunnable(mHandler));
    }

    /**
     * Sorts by sort key before every refresh, so the rows are ordered the same whether they came
     * from a load, a search or a reset.
     */
    private void notifyDataSetChanged() {
        Collections.sort(mSearchVirtualTeamList, mComparator);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the list and shows the empty container with one matching child. A type not listed in
     * the switch leaves the children as they were.
     */
    private void showEmptyView(int type) {
        mContentLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);

        switch (type) {
            case EMPTY_VIEW_TYPE_NO_VIRTUAL_TEAM:
                mNoVirtualTeamLayout.setVisibility(View.VISIBLE);
                mNoSearchResultLayout.setVisibility(View.GONE);
                mVirtualTeamLoadedFailLayout.setVisibility(View.GONE);
                break;
            case EMPTY_VIEW_TYPE_NO_SEARCH_RESULT:
                mNoVirtualTeamLayout.setVisibility(View.GONE);
                mNoSearchResultLayout.setVisibility(View.VISIBLE);
                mVirtualTeamLoadedFailLayout.setVisibility(View.GONE);
                break;
            case EMPTY_VIEW_TYPE_LOAD_FAIL:
                mNoVirtualTeamLayout.setVisibility(View.GONE);
                mNoSearchResultLayout.setVisibility(View.GONE);
                mVirtualTeamLoadedFailLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showNormalView() {
        mContentLayout.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void showProgressDialog() {
        // Keeps at most one dialog; InnerHandler dismisses it and nulls the field, which lets the
        // next call create a new one.
        if (mProgressDialog != null) {
            return;
        }

        mProgressDialog = ProgressBarDialogFragment.getInstance(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(R.string.loading_ellipsis);
        mProgressDialog.show(getFragmentManager(), null);
    }

    private void startWorkerThread() {
        // HandlerThread.getLooper blocks until the thread's looper is ready, so mWorker can be
        // created right after start.
        mWorkerThread.start();
        mWorker = new Handler(mWorkerThread.getLooper());
    }

    private void stopWorkerThread() {
        // quit drops any search still queued on the worker, so no result is posted after destroy.
        Looper looper = mWorkerThread.getLooper();
        if (null != looper) {
            looper.quit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_team);
        // The worker must exist before init registers the text listener that posts to it.
        startWorkerThread();
        init();
        loadVirtualTeam();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopWorkerThread();
    }

    @Override
    public void onClick(View v) {
        // Only the create-team branch uses this Intent.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.operation_icon1: // 搜索
                // 强制弹起输入法
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                mTitleLayout.setVisibility(View.GONE);
                mSearchLayout.setVisibility(View.VISIBLE);
                mSearchEdit.requestFocus();
                break;
            case R.id.title_back:
                mTitleLayout.setVisibility(View.VISIBLE);
                mSearchLayout.setVisibility(View.GONE);
                mInputMethodManager.hideSoftInputFromWindow(mSearchLayout.getWindowToken(), 0);
                // 返回时继续执行清空搜索内容
            case R.id.title_delete:
                // Clearing the text also fires afterTextChanged with an empty key, which resets
                // the list as well. The explicit reset here updates the list at once.
                mSearchEdit.setText("");
                mSearchVirtualTeamList.clear();
                mSearchVirtualTeamList.addAll(mVirtualTeamList);
                notifyDataSetChanged();
                break;
            case R.id.operation_icon2: // 创建虚拟群
            case R.id.create_virtual_team:
                intent.setClass(this, CreateVirtualTeamActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the displayed list, which is the same list the adapter shows.
        VirtualTeamEntity entity = mSearchVirtualTeamList.get(position);
        Intent intent = new Intent();
        intent.setClass(this, VirtualTeamOrgActivity.class);
        intent.putExtra(EventUtils.EXTRA_VIRTUAL_TEAM_ENTITY, entity);
        // Team details are opened with request code 1018, so that onActivityResult reloads all
        // teams on return.
        startActivityForResult(intent, 1018);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs on each edit. It cancels the pending or running search, resets to the full list on an
     * empty key, or else posts a new delayed search.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (null != mSearchRunnable) {
            // removeCallbacks drops a search that has not started yet, and stop ends one already
            // running on the worker before it can post a result.
            mWorker.removeCallbacks(mSearchRunnable);
            mSearchRunnable.stop();
        }

        String key = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(key)) {
            mSearchVirtualTeamList.clear();
            mSearchVirtualTeamList.addAll(mVirtualTeamList);
            showNormalView();
            notifyDataSetChanged();
            return;
        }

        // Narrowing is valid because any team whose name contains the longer key also contains
        // mLastKey, so it is already in the current results.
        if (key.contains(mLastKey)) {
            // 缩短搜索范围
            mSearchRunnable = new SearchRunnable(key,
                    new ArrayList<VirtualTeamEntity>(mSearchVirtualTeamList));
        } else {
            mSearchRunnable = new SearchRunnable(key,
                    new ArrayList<VirtualTeamEntity>(mVirtualTeamList));
        }
        // Posted with a delay, so quick typing replaces this search before it runs; only the last
        // key is searched.
        mWorker.postDelayed(mSearchRunnable, SEARCH_DELAY_IN_MILLIS);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1018:
                // Reloads whatever the result code, so changes made in the detail screen appear in
                // the list.
                loadVirtualTeam();
                break;
            default:
                break;
        }
    }

    /**
     * Filters mSourceList on the worker thread, keeping each team whose name contains mKey. It
     * sends the matches and the key to mHandler unless stop was called first.
     */
    public class SearchRunnable implements Runnable {

        private String mKey;

        private ArrayList<VirtualTeamEntity> mSourceList;

        /**
         * Volatile so that stop(), called on the main thread, is seen by the loop running on the
         * worker thread.
         */
        private volatile boolean mStopped;

        public SearchRunnable(String key, ArrayList<VirtualTeamEntity> sourceList) {
            mStopped = false;
            mKey = key;
            mSourceList = sourceList;
        }

        @Override
        public void run() {
            ArrayList<VirtualTeamEntity> resultList = new ArrayList<VirtualTeamEntity>();
            // mSourceList is a copy made in afterTextChanged, so the main thread can change the
            // shared lists while this loop runs.
            for (VirtualTeamEntity entity : mSourceList) {
                if (mStopped) {
                    return;
                }

                if (entity.getVtName().contains(mKey)) {
                    resultList.add(entity);
                }
            }

            // Checked again after the loop so that a search stopped on its last item posts
            // nothing.
            if (mStopped) {
                return;
            }

            Message msg = mHandler.obtainMessage();
            msg.obj = resultList;
            msg.what = MSG_SEARCH_SUCCESS;
            // The key travels with the result so InnerHandler can record which key the current
            // results match in mLastKey.
            msg.getData().putString(TAG, mKey);
            mHandler.sendMessage(msg);
        }

        public void stop() {
            mStopped = true;
        }
    }

    /**
     * Orders teams by getSortKey, with a shortcut that returns 0 when both arguments are the same
     * object.
     */
    public class VirtualTeamNameComparator implements Comparator<VirtualTeamEntity> {

        @Override
        public int compare(VirtualTeamEntity lhs, VirtualTeamEntity rhs) {
            if (lhs == rhs) {
                return 0;
            }

            return lhs.getSortKey().compareTo(rhs.getSortKey());
        }

    }

    /**
     * 主线程回调处理内部类.
     */
    public class InnerHandler extends Handler {
        private InnerHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // Replies arriving after finish() are ignored, so no view is touched on a closing
            // activity.
            if (isFinishing()) {
                return;
            }
            // Any handled message, search results included, closes the load progress dialog.
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                // Load reply: msg.obj is a GetAllVirtualTeamEntity. Both lists are rebuilt from
                // it, and a null or empty team list switches to the no-team view.
                case 294:
                    mVirtualTeamList.clear();
                    mSearchVirtualTeamList.clear();
                    GetAllVirtualTeamEntity getAllVirtualTeamEntity = (GetAllVirtualTeamEntity) msg.obj;
                    ArrayList<VirtualTeamEntity> entityList = getAllVirtualTeamEntity.getVirtualTeamList();
                    if ((null == entityList) || (entityList.isEmpty())) {
                        showEmptyView(EMPTY_VIEW_TYPE_NO_VIRTUAL_TEAM);
                    } else {
                        mVirtualTeamList.addAll(entityList);
                        mSearchVirtualTeamList.addAll(mVirtualTeamList);
                        showNormalView();
                    }
                    notifyDataSetChanged();
                    break;
                case 295:
                    // Failure reply: the lists are not cleared, only hidden behind the load-fail
                    // view.
                    Toast.makeText(VirtualTeamActivity.this, R.string.get_all_virtual_team_fail,
                            Toast.LENGTH_LONG).show();
                    showEmptyView(EMPTY_VIEW_TYPE_LOAD_FAIL);
                    break;
                case MSG_SEARCH_SUCCESS:
                    // mLastKey changes only when a search result is delivered, so the next
                    // narrowing decision compares against the key these results belong to.
                    mLastKey = msg.getData().getString(TAG);
                    mSearchVirtualTeamList.clear();
                    mSearchVirtualTeamList.addAll((ArrayList<VirtualTeamEntity>) msg.obj);
                    if ((null == mSearchVirtualTeamList) || (mSearchVirtualTeamList.isEmpty())) {
                        showEmptyView(EMPTY_VIEW_TYPE_NO_SEARCH_RESULT);
                    } else {
                        showNormalView();
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }
}
