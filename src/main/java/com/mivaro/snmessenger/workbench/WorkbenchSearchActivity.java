/*
 * Searches workbench apps by name on the server and lets the user mark each result as a popular
 * (常用) app or unmark it. The popular list arrives through the launching intent and is flattened
 * into a set of ids, which the result adapter reads to mark entries. Searches, and in normal mode
 * each add or remove request, run as runnables on ThreadPoolManager and post their reply to
 * mHandler, which closes the progress dialog and updates the list, the set and the adapter. In
 * edit mode a toggle changes only the local list and set. On back, the popular list is returned to
 * the caller as the activity result.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchSearchAppByNameRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchAddPopularAppRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchRemovePopularAppRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.util.StatisticsUtils;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

public class WorkbenchSearchActivity extends BaseActivity implements View.OnClickListener, OnWorkbenchAppBaseBeanListener {
    private static final String TAG = WorkbenchSearchActivity.class.getSimpleName();
    // 服务器搜索线程
    private RoleWorkbenchSearchAppByNameRunnable mAppServerSearchRunnable;

    // 常用Runnable
    private WorkbenchAddPopularAppRunnable mWorkbenchAddPopularAppRunnable;
    /**
     * The three runnables are kept in fields so that the isExisting() checks can drop a second
     * request of the same kind while one is running, and so that onDestroy can cancel them.
     */
    private WorkbenchRemovePopularAppRunnable mWorkbenchRemovePopularAppRunnable;

    // Views
    private EditText mInputView; // 输入框
    private ProgressBarDialogFragment mDialog; // 等待转轮提示框
    private IconText mBtnDelete; // 清空按钮
    private IconText mBtnBack; // 返回键
    private ListView mSearchAppListView;
    private ImageView mSearchEmptyView;
    private View mViewContainer;
    private View mNoresult;

    // Data
    private WorkbenchAppListAdapter mResultAdapter; // 服务器搜索结果适配器
    /**
     * Taken from the intent and changed in place by both modes. It is the list handed back in
     * onBackPressed, so it must stay in step with mPopularDataSet.
     */
    private ArrayList<WorkbenchAppBaseBean> mPopularDatas; // 常用应用
    /**
     * The adapter holds this same instance, so results are refilled into it with clear/addAll and
     * the field is never reassigned.
     */
    private ArrayList<WorkbenchAppBean> mApps = new ArrayList<WorkbenchAppBean>(); // 搜索列表
    private String mPageName;
    private String mSearchKey = ""; // 搜索串

    // 常用应用ID集合
    private HashSet<String> mPopularDataSet = new HashSet<String>();

    /**
     * 搜索模式
     */
    public final static int MODE_NORMAL_SEARCH = 1; // 一般搜索，即首页进入搜索
    public final static int MODE_EDIT_SEARCH = 2; // 编辑搜索，即编辑模式下进入搜索
    /**
     * onCreate overwrites this from the intent before initView runs, and initView uses it to build
     * the adapter and to decide on the item click listener.
     */
    private int mMode = MODE_NORMAL_SEARCH;

    // 结果显示控制
    private static final int SEARCH_VIEW = 1; // 发起搜索
    private static final int NO_RESULT_VIEW = 2; // 无搜索结果显示View
    private static final int LIST_VIEW = 3; // 显示搜索结果列表

    // 消息处理器
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that arrive after finish() are dropped without touching views or data.
            if (isFinishing()) {
                return;
            }
            // The dialog is dismissed for every message before the switch, so each request's
            // spinner closes when its reply arrives, whatever the reply holds.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            switch (msg.what) {
                case 645: { // 搜索结果返回
                    ArrayList<WorkbenchAppBean> apps = (ArrayList<WorkbenchAppBean>) msg.obj;
                    // A null list shows the no-result view and leaves mApps and the adapter as
                    // they were.
                    if (apps == null) {
                        showView(NO_RESULT_VIEW);
                        return;
                    }
                    // The list is refilled in place because the adapter reads mApps directly. An
                    // empty reply clears it and shows the no-result view.
                    mApps.clear();
                    mApps.addAll(apps);
                    if (!mApps.isEmpty()) {
                        showView(LIST_VIEW);
                    } else {
                        showView(NO_RESULT_VIEW);
                    }
                    mResultAdapter.notifyDataSetChanged();
                }
                    break;
                case 721: { // 加入常用返回
                    WorkbenchAppBean app = (WorkbenchAppBean) msg.obj;
                    if (app == null) {
                        return;
                    }
                    // The app is added to both the list and the id set, so the adapter's marks and
                    // the returned result agree.
                    mPopularDatas.add(app);
                    mPopularDataSet.add(app.getAppCode());
                    mResultAdapter.notifyDataSetChanged();
                }
                    break;
                case 723: { // 删除常用返回
                    WorkbenchAppBean app = (WorkbenchAppBean) msg.obj;
                    if (app == null) {
                        return;
                    }
                    WorkbenchAppTools.removePopularBean(app, mPopularDatas);
                    mPopularDataSet.remove(app.getAppCode());
                    mResultAdapter.notifyDataSetChanged();
                }
                    break;
            }
        }
    };

    /**
     * 更新界面UI样式
     *
     * @param arg 1：搜索页面<br>2：无数据提示页面<br>3：数据搜索列表显示页面
     */
    private void showView(int arg) {
        // Exactly one of the list, the empty image and the no-result view is made visible. Any
        // other value changes nothing.
        switch (arg) {
            case SEARCH_VIEW: {
                mSearchAppListView.setVisibility(View.GONE);
                mSearchEmptyView.setVisibility(View.VISIBLE);
                mNoresult.setVisibility(View.GONE);
            }
                break;
            case NO_RESULT_VIEW: {
                mSearchAppListView.setVisibility(View.GONE);
                mSearchEmptyView.setVisibility(View.GONE);
                mNoresult.setVisibility(View.VISIBLE);
            }
                break;
            case LIST_VIEW: {
                mSearchAppListView.setVisibility(View.VISIBLE);
                mSearchEmptyView.setVisibility(View.GONE);
                mNoresult.setVisibility(View.GONE);
            }
                break;
        }
    }

    /**
     * 向服务器全量搜索
     *
     * @param keyword 关键词
     */
    private void appServerSearch(String keyword) {
        // While an earlier search is still running, a new search is logged and dropped, not
        // queued.
        if (mAppServerSearchRunnable != null && mAppServerSearchRunnable.isExisting()) {
            LogX.d(TAG, "Search runnable is existing.");
            return;
        }
        showProgressDialog(R.string.please_wait);
        String param = "";
        // The encoded keyword is used only for the statistics report. If encoding throws, param
        // keeps its initial value and the search still goes ahead.
        try {
            param = URLEncoder.encode(keyword, "UTF-8");
        } catch (Exception e) {
            // do nothing
        }

        // 页面信息上报
        StatisticsUtils.visit(this, mPageName + ";keyword=" + param);

        // The runnable receives the raw keyword, not the encoded one, and posts its result to
        // mHandler.
        mAppServerSearchRunnable = new RoleWorkbenchSearchAppByNameRunnable(mHandler, keyword);
        ThreadPoolManager.execute(mAppServerSearchRunnable);
    }

    /**
     * 显示消息提示框
     *
     * @param stringId 字符串ID
     */
    private void showProgressDialog(int stringId) {
        // Any open dialog is dismissed first so that only one spinner is shown. Because it is not
        // cancelable, the user waits until mHandler dismisses it.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = ProgressBarDialogFragment.getInstance(this);
        mDialog.setMessage(stringId);
        mDialog.setCancelable(false);
        mDialog.show(getFragmentManager(), null);
    }

    /**
     * 生成常用应用ID集合
     *
     * @param appCodes 常用应用
     */
    private void addPopularSet(ArrayList<WorkbenchAppBaseBean> appCodes) {
        // The method recurses into folders, so ids nested at any depth join the set. Groups add
        // getId() and apps add getAppCode(), so the set mixes both kinds of key. For example, a
        // folder holding apps A and B plus a top-level app C gives {A, B, C}.
        if (appCodes == null || appCodes.isEmpty()) {
            return;
        }
        for (WorkbenchAppBaseBean appCode : appCodes) {
            if (appCode instanceof WorkbenchAppGroupBean) {
                mPopularDataSet.add(((WorkbenchAppGroupBean) appCode).getId());
            } else if (appCode instanceof WorkbenchAppBean) {
                mPopularDataSet.add(((WorkbenchAppBean) appCode).getAppCode());
            } else if (appCode instanceof WorkbenchAppFolderBean) {
                ArrayList<WorkbenchAppBaseBean> childs = ((WorkbenchAppFolderBean) appCode).getChildren();
                addPopularSet(childs);
            }
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        /***************************************初始化************************************************/
        mSearchEmptyView = (ImageView) findViewById(R.id.search_empty_view);
        // The adapter shares mApps and mPopularDataSet by reference, so changes to either show up
        // after notifyDataSetChanged().
        mResultAdapter = new WorkbenchAppListAdapter(mApps, mPopularDataSet, this, mMode);
        mSearchAppListView = (ListView) findViewById(R.id.result_list);
        mSearchAppListView.setAdapter(mResultAdapter);
        // Only normal mode opens an app on item click. In edit mode no item listener is set.
        if (mMode == MODE_NORMAL_SEARCH) {
            //一键办公选中应用首页。
            mSearchAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mApps directly, which works because the adapter was
                    // built on that list.
                    WorkbenchAppBean bean = mApps.get(position);
                    WorkbenchAppTools.enterApp(WorkbenchSearchActivity.this, bean, null, "agsuU98aab", "0F9760u");
                }
            });
        }
        mNoresult = findViewById(R.id.noresult);
        mViewContainer = findViewById(R.id.title_search_layout);
        mBtnBack = (IconText) mViewContainer.findViewById(R.id.title_back);
        mBtnBack.setOnClickListener(this);
        mBtnDelete = (IconText) mViewContainer.findViewById(R.id.title_delete);
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputView.setText("");
            }
        });
        mInputView = (EditText) mViewContainer.findViewById(R.id.title_text);
        mInputView.setHint(getResources().getString(R.string.search));
        mInputView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mInputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // This runs for any editor action, not only the search key. Empty text starts
                // nothing, but the event is still consumed by returning true.
                mSearchKey = mInputView.getText().toString();
                if (TextUtils.isEmpty(mSearchKey)) {
                    return true;
                }
                appServerSearch(mSearchKey);
                return true;
            }
        });
    }

    /**
     * 加入常用
     */
    public void addPopularApp(WorkbenchAppBean app) {
        // This uses the same single-request guard as the search. An app without an appCode is
        // skipped because the popular set is keyed by that code.
        if (mWorkbenchAddPopularAppRunnable != null && mWorkbenchAddPopularAppRunnable.isExisting()) {
            return;
        }
        String appCode = app.getAppCode();
        if (TextUtils.isEmpty(appCode)) {
            return;
        }
        showProgressDialog(R.string.please_wait);
        mWorkbenchAddPopularAppRunnable = new WorkbenchAddPopularAppRunnable(mHandler, app);
        ThreadPoolManager.execute(mWorkbenchAddPopularAppRunnable);
    }

    /**
     * 删除常用
     */
    public void removePopularApp(WorkbenchAppBean app) {
        if (mWorkbenchRemovePopularAppRunnable != null && mWorkbenchRemovePopularAppRunnable.isExisting()) {
            return;
        }
        String appCode = app.getAppCode();
        if (TextUtils.isEmpty(appCode)) {
            return;
        }
        showProgressDialog(R.string.please_wait);
        mWorkbenchRemovePopularAppRunnable = new WorkbenchRemovePopularAppRunnable(mHandler, app);
        ThreadPoolManager.execute(mWorkbenchRemovePopularAppRunnable);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The popular list is returned with RESULT_OK in both modes, so edit-mode changes reach
        // the caller only through this result.
        intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_search);
        mPageName = StatisticsUtils.getPageName("agsuU98aab", getString(R.string.app_search_result_page));
        // 接收常用应用列表
        Intent intent = getIntent();
        mPopularDatas = intent.getParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR);
        mMode = intent.getIntExtra(EventUtils.EXTRA_WORKBENCH_SEARCH_MODE, MODE_NORMAL_SEARCH);
        addPopularSet(mPopularDatas);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running requests are cancelled and the fields cleared, and then the handler's pending
        // messages are removed, so no late reply reaches views after destruction.
        if (mAppServerSearchRunnable != null && mAppServerSearchRunnable.isExisting()) {
            ThreadPoolManager.cancel(mAppServerSearchRunnable);
        }
        mAppServerSearchRunnable = null;
        if (mWorkbenchAddPopularAppRunnable != null && mWorkbenchAddPopularAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mWorkbenchAddPopularAppRunnable);
        }
        mWorkbenchAddPopularAppRunnable = null;
        if (mWorkbenchRemovePopularAppRunnable != null && mWorkbenchRemovePopularAppRunnable.isExisting()) {
            ThreadPoolManager.cancel(mWorkbenchRemovePopularAppRunnable);
        }
        mWorkbenchRemovePopularAppRunnable = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Item clicks from the adapter are handled by the ListView listener in initView, so this is
     * left empty.
     */
    @Override
    public void onItemClick(WorkbenchAppBaseBean item) {

    }

    @Override
    public void onItemEdit(WorkbenchAppBaseBean item) {
        // Only app beans can be toggled. Groups and folders passed here are ignored.
        if (item instanceof WorkbenchAppBean) {
            WorkbenchAppBean app = (WorkbenchAppBean) item;
            String appCode = app.getAppCode();
            if (TextUtils.isEmpty(appCode)) {
                return;
            }
            // Membership in the id set decides whether this edit removes the app or adds it.
            boolean isPopularApp = mPopularDataSet.contains(appCode);
            if (isPopularApp) {
                // In normal mode the change goes through the server, and the list and set change
                // only when mHandler receives the reply. In edit mode they change at once.
                if (mMode == MODE_NORMAL_SEARCH) {
                    removePopularApp(app);
                } else {
                    WorkbenchAppTools.removePopularBean(app, mPopularDatas);
                    mPopularDataSet.remove(app.getAppCode());
                }
            } else {
                // Adding is refused once the top-level list holds 15 entries, where a folder
                // counts as one entry. With 15 entries a toast is shown and nothing changes, while
                // removal is never limited.
                if (mPopularDatas.size() >= 15) {
                    Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
                    return;
                }
                if (mMode == MODE_NORMAL_SEARCH) {
                    addPopularApp(app);
                } else {
                    mPopularDatas.add(app);
                    mPopularDataSet.add(app.getAppCode());
                }
            }
            // This runs at once. In normal mode the set has not changed yet, so the marks update
            // again when the handler calls notifyDataSetChanged().
            mResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemLongClick(WorkbenchAppBaseBean item) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // It pairs with the visit reported in onResume, so each time the page is shown it is
        // reported under mPageName.
        StatisticsProcessor.onPause(this, null, null, mPageName, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsUtils.visit(this, mPageName);
    }
}
