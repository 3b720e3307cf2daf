/*
 * Lets the user edit the popular workbench items of one role: the current popular list sits in a
 * header grid bound to a Workspace, above an AI-recommended grid and a grouped grid of all role
 * apps that is loaded from local storage on a pool thread. mPopularDatas (ordered top-level items,
 * folders included) and mPopularMap (key to bean, folder children flattened in) are the shared
 * state. Every add or remove path updates both, then refreshes the workspace, both adapters, any
 * open group popup and the empty view. Background runnables report through InnerHandler, EventBus
 * events add or remove single apps, and results from the search screen or the app center replace
 * the whole popular state.
 */
package com.mivaro.snmessenger.workbench;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.WorkbenchGetPopularAppListRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchSavePopularAppListRunnable;
import com.mivaro.snmessenger.events.UiEvents;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.WorkbenchGroupGridPopupWindow;
import com.mivaro.snmessenger.workbench.folder.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常用应用编辑界面
 */
public class WorkbenchPopularEditActivity extends BaseActivity implements View.OnClickListener, AppGridAdapter.OperatorListener {

    /**
     * Registered in onCreate after init and unregistered in onDestroy; it only calls back into
     * this activity's methods.
     */
    private EventBusHandler mEventBusHandler;
    private ProgressBarDialogFragment mProgressDialog;
    private RecyclerView mRvAppGrid;
    private AppGridAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    /**
     * Flat list for the main grid: each group bean followed directly by its children, rebuilt by
     * refreshGroups.
     */
    private ArrayList<WorkbenchAppBaseBean> mDataList = new ArrayList<>();
    /**
     * Maps a group's ordinal to the position of its header in mDataList; for groups of 3 and 2
     * children it holds {0:0, 1:4}.
     */
    private HashMap<Integer, Integer> mGroupIndexMap = new HashMap<>();
    private ArrayList<WorkbenchAppGroupBean> mGroupList = new ArrayList<>();
    private View mHeaderLayout;
    private RecyclerView mPopularRecyclerView;
    /**
     * Key to bean, where the key is the app code for apps and the id for groups; children of
     * folders are included, so membership checks also see items inside folders. The adapters, the
     * workspace and the popup all receive this same instance.
     */
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap = new HashMap<>();
    /**
     * Ordered top-level popular items in the order the workspace shows them; a folder is one
     * entry. The add paths stop at 15 entries.
     */
    private ArrayList<WorkbenchAppBaseBean> mPopularDatas = new ArrayList<>();
    private WorkbenchGroupGridPopupWindow mGridPopupWindow;
    private View mEmptyView;
    private Workspace mWorkspace;
    /**
     * Offset from the intent, 0 if absent, passed to scrollToPositionWithOffset with the adapter
     * position of mJumpId.
     */
    private int mJumpBeanScrollOffset;
    private String mJumpId;
    private String mRoleId;
    private AppGridAdapter mAIRecommendAdapter;
    /**
     * First a synthetic group header, then the recommended apps; the AI adapter reads this list.
     */
    private ArrayList<WorkbenchAppBaseBean> mAIRecommendDataList = new ArrayList<>();
    private RecyclerView mAIRecommendRecyclerView;

    /**
     * Receives background results; it is created during construction, so messages are handled on
     * the thread that builds the activity.
     */
    private Handler mHandler = new InnerHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_popular_edit);
        // Kept for scrollToLongPressedPos, which runs only after the async load has filled
        // mDataList.
        mJumpId = getIntent().getStringExtra(".intent.extra.WORKBENCH_JUMP_BEAN_ID");
        mJumpBeanScrollOffset = getIntent().getIntExtra(".intent.extra.WORKBENCH_JUMP_BEAN_SCROLL_OFFSET", 0);
        init();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Both request codes are started from this activity: 1090 by the search screen and 1101 by
        // the app center. The returned list replaces the popular state, so both collections are
        // cleared first; a null or empty extra leaves the list empty.
        if ((requestCode == 1090
                || requestCode == 1101)
                && resultCode == Activity.RESULT_OK) {
            ArrayList<WorkbenchAppBaseBean> popularDatas = data.getParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR);
            mPopularDatas.clear();
            mPopularMap.clear();
            if (popularDatas != null && !popularDatas.isEmpty()) {
                mPopularDatas.addAll(popularDatas);
                addPopularMap(popularDatas);
            }
            if (mPopularDatas.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            // The workspace and adapters hold the same list and map, so notifying them is enough
            // to show the new state.
            mWorkspace.notifyMainDataSetChanged();
            mAdapter.notifyDataSetChanged();
            mAIRecommendAdapter.notifyDataSetChanged();
            if (mGridPopupWindow != null) {
                mGridPopupWindow.notifyDataSetChanged();
            }
        }
    }

    /**
     * A role id is required. Without one the screen shows a toast and finishes before building any
     * views or starting the load.
     */
    private void init() {
        mWorkspace = findViewById(R.id.popular_edit_root);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.completed).setOnClickListener(this);

        Intent intent = getIntent();
        mRoleId = intent.getStringExtra(".intent.extra.ROLE_WORKBENCH_ROLE_ID");

        if (TextUtils.isEmpty(mRoleId)) {
            Toast.makeText(this, R.string.can_not_get_current_role, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ArrayList<WorkbenchAppBaseBean> popularDatas = intent.getParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR);
        if (popularDatas != null && !popularDatas.isEmpty()) {
            mPopularDatas.addAll(popularDatas);
            addPopularMap(popularDatas);
        }

        mHeaderLayout = LayoutInflater.from(this).inflate(R.layout.workbench_popular_view, null);
        mPopularRecyclerView = mHeaderLayout.findViewById(R.id.popular_recyclerView);
        // Four columns with vertical scrolling turned off, so this grid lays out in full inside
        // the header and the outer RecyclerView does all the scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mPopularRecyclerView.setLayoutManager(layoutManager);


        mAIRecommendRecyclerView = mHeaderLayout.findViewById(R.id.rv_recommend_grid);
        // The AI list has a single header at position 0, so its index map holds only group 0 at 0.
        HashMap<Integer, Integer> groupIndexMap = new HashMap<>();
        groupIndexMap.put(0, 0);
        mAIRecommendAdapter = new AppGridAdapter(this, mAIRecommendDataList, groupIndexMap, mPopularMap,
                true, false, false, this);
        GridLayoutManager aiLayoutManager = new GridLayoutManager(this, 4);
        // Span sizes per position come from the adapter, as they do for the main grid.
        aiLayoutManager.setSpanSizeLookup(new AppGridAdapter.MySpanSizeLookUp(mAIRecommendAdapter));
        mAIRecommendRecyclerView.setLayoutManager(aiLayoutManager);
        mAIRecommendRecyclerView.setAdapter(mAIRecommendAdapter);

        mHeaderLayout.findViewById(R.id.search_area).setOnClickListener(this);
        mHeaderLayout.findViewById(R.id.search_edit).setOnClickListener(this);

        mRvAppGrid = findViewById(R.id.rv_app_grid);
        mAdapter = new AppGridAdapter(this, mDataList, mGroupIndexMap, mPopularMap, true, false,
                true, this);
        mLayoutManager = new GridLayoutManager(this, 4);
        mLayoutManager.setSpanSizeLookup(new AppGridAdapter.MySpanSizeLookUp(mAdapter));
        mRvAppGrid.setLayoutManager(mLayoutManager);
        // The header holds the popular grid, the AI grid, the search box and the empty view. It
        // shifts every mDataList index by one, which scrollToLongPressedPos accounts for.
        mAdapter.setHeaderView(mHeaderLayout);

        mRvAppGrid.setAdapter(mAdapter);

        // The workspace receives the same list and map instances, so later in-place edits show
        // after notifyMainDataSetChanged.
        mWorkspace.bindMainData(mPopularRecyclerView, mRoleId, mPopularDatas, mPopularMap, true, false);
        // A click on a popular item opens a group popup or a folder, a long click does nothing,
        // and edit toggles the item.
        mWorkspace.setOnWorkbenchAppBaseBeanListener(new OnWorkbenchAppBaseBeanListener() {
            @Override
            public void onItemClick(WorkbenchAppBaseBean bean) {
                appItemClick(bean);
            }

            @Override
            public void onItemLongClick(WorkbenchAppBaseBean bean) {

            }

            @Override
            public void onItemEdit(WorkbenchAppBaseBean bean) {
                appItemEdit(bean);
            }
        });

        // Shown only while there are no popular items; the same check follows every change.
        mEmptyView = mHeaderLayout.findViewById(R.id.empty_view);
        if (mPopularDatas.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        // Runs last. Its results arrive as handler message 1425.
        loadLocalData(mRoleId);
    }

    /**
     * A group opens its popup and has its red mark updated in the database; a folder opens the
     * workspace sub container. Plain apps are ignored here.
     */
    private void appItemClick(WorkbenchAppBaseBean bean) {
        if (bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
            showGridPopupWindow(groupBean);
            WorkbenchAppTools.updateRedMarkToDb(groupBean);
        } else if (bean instanceof WorkbenchAppFolderBean) {
            WorkbenchAppFolderBean folderBean = (WorkbenchAppFolderBean) bean;
            mWorkspace.showSubContainer(folderBean);
        }
    }

    /**
     * Toggles an item. A null or empty key (getKey returns null for folders) does nothing. If the
     * key is already in mPopularMap, the item is removed from the top level or from inside a
     * folder. Otherwise it is appended, unless 15 items are already present; in that case, adding
     * a 16th item only shows a toast and changes nothing.
     */
    private void appItemEdit(WorkbenchAppBaseBean appBaseBean) {
        String key = getKey(appBaseBean);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mPopularMap.containsKey(key)) { // contain
            mPopularMap.remove(key);
            // Each top-level entry is compared by key first; a folder has no key, so its children
            // are scanned instead.
            for (int j = 0; j < mPopularDatas.size(); j++) {
                WorkbenchAppBaseBean baseBean = mPopularDatas.get(j);
                if (TextUtils.equals(getKey(baseBean), key)) { // 在popular里面找到了。
                    mPopularDatas.remove(j);
                    break;
                } else if (baseBean instanceof WorkbenchAppFolderBean) { // scan the folder.
                    boolean isRemove = false;
                    ArrayList<WorkbenchAppBaseBean> children = ((WorkbenchAppFolderBean) baseBean).getChildren();
                    if (children != null && !children.isEmpty()) {
                        for (WorkbenchAppBaseBean child : children) {
                            if (TextUtils.equals(getKey(child), key)) {
                                children.remove(child);
                                isRemove = true;
                                break;
                            }
                        }
                        if (isRemove) {
                            int childSize = children.size();
                            if (childSize == 1) { // 文件夹只有一个元素时，就删除文件夹，把这个唯一的元素添加到主界面中。
                                if (mWorkspace.isSubContainerShow()) {
                                    // The folder entry is replaced at the same index j by its last
                                    // child, so that item keeps the folder's place.
                                    mPopularDatas.set(j, children.get(0));
                                    mWorkspace.dismissSubContainer();
                                } else {
                                    mPopularDatas.set(j, children.get(0));
                                }
                            } else {
                                if (mWorkspace.isSubContainerShow()) {
                                    // The folder still has two or more children, so only an open
                                    // sub container needs a refresh.
                                    mWorkspace.notifySubDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }

        } else {
            // New items are appended at the top level, never inside a folder.
            if (mPopularDatas.size() >= 15) {
                Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
                return;
            }
            mPopularMap.put(key, appBaseBean);
            mPopularDatas.add(appBaseBean);
        }
        // Passes the map instance again, then refreshes every view that marks popular items.
        mWorkspace.setPopularMap(mPopularMap);
        mWorkspace.notifyMainDataSetChanged();
        if (mPopularDatas.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
        mAdapter.notifyDataSetChanged();
        mAIRecommendAdapter.notifyDataSetChanged();
        if (mGridPopupWindow != null) {
            mGridPopupWindow.notifyDataSetChanged();
        }
    }

    /**
     * Finds the first entry in mDataList whose app code or group id equals mJumpId. If the header
     * is present, it adds one: a match at index 5 scrolls to adapter position 6. If nothing
     * matches, or no id was passed, the list stays where it is.
     */
    private void scrollToLongPressedPos() {
        if (TextUtils.isEmpty(mJumpId)) {
            return;
        }
        int pos = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            WorkbenchAppBaseBean bean = mDataList.get(i);
            if (bean instanceof WorkbenchAppBean) {
                if (TextUtils.equals(((WorkbenchAppBean) bean).getAppCode(), mJumpId)) {
                    pos = i;
                    break;
                }
            } else if (bean instanceof WorkbenchAppGroupBean) {
                if (TextUtils.equals(((WorkbenchAppGroupBean) bean).getId(), mJumpId)) {
                    pos = i;
                    break;
                }
            }
        }
        if (pos >= 0) {
            if (mAdapter.hasHeaderView()) {
                pos += 1;
            }
            mLayoutManager.scrollToPositionWithOffset(pos, mJumpBeanScrollOffset);
        }
    }

    /**
     * Search mode 2 is passed as given. The current list goes along, and the edited list comes
     * back through request 1090.
     */
    private void jumpToSearchActivity() {
        Intent intent = new Intent(this, WorkbenchSearchActivity.class);
        intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
        intent.putExtra(EventUtils.EXTRA_WORKBENCH_SEARCH_MODE, 2);
        startActivityForResult(intent, 1090);
    }

    /**
     * Reads the root groups of the role and the AI-recommended apps on a pool thread. It hands
     * both lists to the handler in one bundle as message 1425, so the UI lists are changed only in
     * handleMessage.
     */
    private void loadLocalData(final String roleId) {
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // 获取所有root下所有GroupBean
                ArrayList<WorkbenchAppBaseBean> roleAppBeans =
                        WorkbenchAppStorage.getGroupByParentId("root", roleId);
                // AI推荐应用
                ArrayList<WorkbenchAppBaseBean> allintellectRecommendApps =
                        WorkbenchAppStorage.getAllIntellectRecommendApps(roleId);
                Message message = mHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("BUNDLE_KEY_LOCAL_WORKBENCH_ROLE_APPS", roleAppBeans);
                bundle.putParcelableArrayList("BUNDLE_KEY_LOCAL_WORKBENCH_AI_RECOMMEND_APPS",
                        allintellectRecommendApps);
                message.obj = bundle;
                message.what = 1425;
                mHandler.sendMessage(message);
            }
        });
    }

    /**
     * Keeps one popup at a time by dismissing the previous one. The popup shares mPopularMap, so
     * it can be refreshed in place after edits.
     */
    private void showGridPopupWindow(WorkbenchAppGroupBean bean) {
        if (mGridPopupWindow != null) {
            mGridPopupWindow.dismiss();
        }
        mGridPopupWindow = new WorkbenchGroupGridPopupWindow(this, bean, mPopularMap, true, false, this);
        mGridPopupWindow.showPopupWindow(mWorkspace);
    }

    /**
     * Groups open their popup and plain apps are toggled; anything else, such as a folder, returns
     * false as unhandled. isOpenEdit is not read.
     */
    @Override
    public boolean onClickApp(WorkbenchAppBaseBean bean, boolean isOpenEdit) {
        boolean isHandled = true;
        if (bean instanceof WorkbenchAppGroupBean) {
            showGridPopupWindow((WorkbenchAppGroupBean) bean);
        } else if (bean instanceof WorkbenchAppBean) {
            appItemEdit(bean);
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    @Override
    public boolean longClickApp(View v, WorkbenchAppBaseBean bean) {
        return true;
    }

    @Override
    public boolean editApp(WorkbenchAppBaseBean bean) {
        appItemEdit(bean);
        return true;
    }

    /**
     * Opens the app center at this group in editable mode with the current popular list; the
     * edited list returns through request 1101.
     */
    @Override
    public boolean onClickHead(WorkbenchAppGroupBean bean) {
        // 跳转到全部应用界面
        Intent intent = new Intent(this, AppCenterActivity.class);
        intent.putExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
        intent.putExtra(".intent.extra.WORKBENCH_EDITABLE", true);
        intent.putExtra(".intent.extra.WORKBENCH_JUMP_BEAN_ID", bean.getId());
        startActivityForResult(intent, 1101);
        return true;
    }

    /**
     * Returns the app code for apps and the id for groups, and null for any other type such as a
     * folder. Callers treat an empty result as a no-op.
     */
    private String getKey(WorkbenchAppBaseBean appBaseBean) {
        String key = null;
        if (appBaseBean instanceof WorkbenchAppBean) {
            key = ((WorkbenchAppBean) appBaseBean).getAppCode();
        } else if (appBaseBean instanceof WorkbenchAppGroupBean) {
            key = ((WorkbenchAppGroupBean) appBaseBean).getId();
        }
        return key;
    }

    /**
     * Adds items without clearing the map first. Folders are walked recursively, so only their
     * apps and groups become keys; a repeated key overwrites the earlier bean.
     */
    private void addPopularMap(ArrayList<WorkbenchAppBaseBean> datas) {
        if (datas != null && !datas.isEmpty()) {
            for (WorkbenchAppBaseBean bean : datas) {
                if (bean instanceof WorkbenchAppGroupBean) {
                    mPopularMap.put(((WorkbenchAppGroupBean) bean).getId(), bean);
                } else if (bean instanceof WorkbenchAppBean) {
                    mPopularMap.put(((WorkbenchAppBean) bean).getAppCode(), bean);
                } else if (bean instanceof WorkbenchAppFolderBean) {
                    addPopularMap(((WorkbenchAppFolderBean) bean).getChildren());
                }
            }
        }
    }

    /**
     * Add-only form of appItemEdit used for events: a bean already present is left alone rather
     * than removed.
     */
    private void addPopularAndNotify(WorkbenchAppBaseBean appBean) {
        String key = getKey(appBean);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mPopularMap.containsKey(key) ) { // contain
            return;
        }
        // Same cap of 15 top-level entries as appItemEdit.
        if (mPopularDatas.size() >= 15 ) {
            Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
            return;
        }

        mPopularMap.put(key, appBean);
        mPopularDatas.add(appBean);

        mWorkspace.setPopularMap(mPopularMap);
        mWorkspace.notifyMainDataSetChanged();
        if (mPopularDatas.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
        mAIRecommendAdapter.notifyDataSetChanged();

        if (mGridPopupWindow != null) {
            mGridPopupWindow.notifyDataSetChanged();
        }
    }

    /**
     * Remove-only counterpart. A key that is not in the map returns at once. The scan goes in list
     * order: folders are matched through their children and other entries by their own key, and it
     * stops after the first removal.
     */
    private void removePopularAndNotify(WorkbenchAppBaseBean appBean) {
        String key = getKey(appBean);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!mPopularMap.containsKey(key) ) { // not contain
            return;
        }
        mPopularMap.remove(key);
        boolean isRemove = false;
        for (int j = 0; j < mPopularDatas.size(); j++) {
            WorkbenchAppBaseBean baseBean = mPopularDatas.get(j);
            if (baseBean instanceof WorkbenchAppFolderBean) { // scan the folder.
                ArrayList<WorkbenchAppBaseBean> children = ((WorkbenchAppFolderBean) baseBean).getChildren();
                if (children == null || children.isEmpty()) {
                    continue;
                }
                for (WorkbenchAppBaseBean child : children) {
                    if (TextUtils.equals(getKey(child), key)) {
                        children.remove(child);
                        isRemove = true;
                        break;
                    }
                }
                if (isRemove) {
                    int childSize = children.size();
                    if (childSize == 1) { // 文件夹只有一个元素时，就删除文件夹，把这个唯一的元素添加到主界面中。
                        if (mWorkspace.isSubContainerShow()) {
                            mPopularDatas.set(j, children.get(0));
                            mWorkspace.dismissSubContainer();
                        } else {
                            mPopularDatas.set(j, children.get(0));
                        }
                        // The removal is done, so the scan ends here whether or not the folder
                        // collapsed.
                        break;
                    } else {
                        if (mWorkspace.isSubContainerShow()) {
                            mWorkspace.notifySubDataSetChanged();
                        }
                        break;
                    }
                }
            } else if (TextUtils.equals(getKey(baseBean), key)) { // remove it
                mPopularDatas.remove(j);
                break;
            }
        }
        mWorkspace.setPopularMap(mPopularMap);
        mWorkspace.notifyMainDataSetChanged();
        if (mPopularDatas.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter.notifyDataSetChanged();
        mAIRecommendAdapter.notifyDataSetChanged();

        if (mGridPopupWindow != null) {
            mGridPopupWindow.notifyDataSetChanged();
        }
    }

    /**
     * Clears the field so that the next showProgressDialog creates a new dialog.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * At most one dialog at a time. It cannot be cancelled, so the user waits for a handler
     * message that dismisses it.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.completed:
                // The add paths stop at 15, but a list returned by another screen is copied in
                // without that check, so the count is checked again before saving.
                if (mPopularDatas.size() > 15) {
                    Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
                    return;
                }
                showProgressDialog();
                // The save runnable reports through mHandler, and the dialog stays up until a
                // message dismisses it.
                ThreadPoolManager.execute(new WorkbenchSavePopularAppListRunnable(mHandler, mPopularDatas));
                break;
            case R.id.search_area:
            case R.id.search_edit:
                jumpToSearchActivity();
                break;
            default:
                break;
        }
    }

    /**
     * A separate subscriber object registered on EventBus; all of its callbacks run on the main
     * thread.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAppIconDownloadedEvent(UiEvents.AppIconDownloadedEvent event) {
            // Refreshes the workspace only when the downloaded icon belongs to an app that is
            // currently popular.
            if (mPopularMap != null && !mPopularMap.isEmpty() && mPopularMap.containsKey(event.getAppCode())) {
                mWorkspace.notifyMainDataSetChanged();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddPopularAppEvent(LogicEvents.AddPopularAppEvent event) {
            // Closes any open progress dialog before applying the added app.
            dismissProgressDialog();
            WorkbenchAppBean appBean = event.getBean();
            addPopularAndNotify(appBean);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemovePopularAppEvent(LogicEvents.RemovePopularAppEvent event) {
            // Closes any open progress dialog before removing the app.
            dismissProgressDialog();
            WorkbenchAppBean appBean = event.getBean();
            removePopularAndNotify(appBean);
        }
    }

    /**
     * Drops every message once the activity is finishing, so late background results do not touch
     * views that are going away.
     */
    public class InnerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1425: {
                    Bundle bundle = (Bundle) msg.obj;
                    ArrayList<WorkbenchAppBaseBean> aiRecommendApps = bundle.getParcelableArrayList("BUNDLE_KEY_LOCAL_WORKBENCH_AI_RECOMMEND_APPS");
                    ArrayList<WorkbenchAppBaseBean> roleApps = bundle.getParcelableArrayList("BUNDLE_KEY_LOCAL_WORKBENCH_ROLE_APPS");
                    // The AI section is built only when recommendations exist: a group of type 1
                    // with the localized name, then the apps. Items are appended to the list
                    // without clearing it.
                    if (aiRecommendApps != null && !aiRecommendApps.isEmpty()) {
                        WorkbenchAppGroupBean aiRecommendGroup = new WorkbenchAppGroupBean();
                        aiRecommendGroup.setName(getString(R.string.intelligent_recommendation));
                        aiRecommendGroup.setChildren(aiRecommendApps);
                        aiRecommendGroup.setType(1);
                        mAIRecommendDataList.add(aiRecommendGroup);
                        mAIRecommendDataList.addAll(aiRecommendApps);
                        mAIRecommendAdapter.notifyDataSetChanged();
                    }
                    // Role apps are handled whether or not AI apps were found.
                    refreshGroups(roleApps);
                    break;
                }
                // Closes the dialog and the screen.
                case 1088:
                    dismissProgressDialog();
                    finish();
                    break;
                // Closes the dialog and shows the failure toast; the screen stays open.
                case 649:
                    dismissProgressDialog();
                    Toast.makeText(WorkbenchPopularEditActivity.this, R.string.edit_populars_fail, Toast.LENGTH_LONG).show();
                    break;
                // Starts WorkbenchGetPopularAppListRunnable with this same handler and leaves the
                // dialog up.
                case 648:
                    ThreadPoolManager.execute(new WorkbenchGetPopularAppListRunnable(mHandler));
                    break;
                case 1087:
                    dismissProgressDialog();
                    Toast.makeText(WorkbenchPopularEditActivity.this, R.string.fail_to_operate, Toast.LENGTH_LONG).show();
                    break;
                // Any other code only closes the dialog.
                default:
                    dismissProgressDialog();
                    break;
            }
        }

        /**
         * A null or empty list leaves the current grid unchanged. Every entry that is not a
         * WorkbenchAppBean is cast to WorkbenchAppGroupBean.
         */
        private void refreshGroups(List<WorkbenchAppBaseBean> roleApps) {
            // 角色应用
            if (roleApps != null && !roleApps.isEmpty()) {
                mGroupList.clear();

                // 非指定公司账号时，移除对应分组
                if (!LoginAccountManager.isSNCompanyCode(LoginAccountManager.getAccount().getCompanyCode())) {
                    for (WorkbenchAppBaseBean bean : roleApps) {
                        if (bean instanceof WorkbenchAppBean) {
                            continue;
                        }
                        if (WorkbenchAppTools.removeYunCai((WorkbenchAppGroupBean) bean)) {
                            break;
                        }
                    }
                }

                // Groups without children are skipped. Loose apps go into one unnamed group that
                // is added at the end, and only if it holds at least one app.
                ArrayList<WorkbenchAppGroupBean> groupBeans = new ArrayList<>();
                // 放置独立应用项，放在一个组，这个组没有名字，放在末尾
                WorkbenchAppGroupBean singleBean = new WorkbenchAppGroupBean();
                singleBean.setName("");
                ArrayList<WorkbenchAppBaseBean> singleChildren = new ArrayList<>();
                singleBean.setChildren(singleChildren);
                for (WorkbenchAppBaseBean bean : roleApps) {
                    if (bean instanceof WorkbenchAppBean) {
                        singleChildren.add((WorkbenchAppBean) bean);
                    } else {
                        WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
                        ArrayList<WorkbenchAppBaseBean> appBeans = groupBean.getChildren();
                        if (appBeans == null || appBeans.isEmpty()) // 没有子内容则跳过
                            continue;
                        groupBeans.add(groupBean);
                    }
                }
                if (!singleChildren.isEmpty()) {
                    groupBeans.add(singleBean);
                }
                mDataList.clear();
                mGroupIndexMap.clear();
                mGroupList.addAll(groupBeans);

                // groupIndex tracks header positions. For groups of 3 and 2 apps, header 0 is at
                // 0, its apps are at 1–3 and header 1 is at 4, so the map is {0:0, 1:4} and
                // groupIndex ends at 7, the size of mDataList.
                int groupIndex = 0;
                for (int i = 0; i < groupBeans.size(); i++) {
                    ArrayList<WorkbenchAppBaseBean> appBeans = groupBeans.get(i).getChildren();
                    mDataList.add(groupBeans.get(i));
                    // 放置分组对应的标题索引
                    mGroupIndexMap.put(i, groupIndex);
                    if (appBeans != null && !appBeans.isEmpty()) {
                        mDataList.addAll(appBeans);
                        groupIndex += appBeans.size() + 1;
                    } else {
                        groupIndex += 1;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Runs after the data is in place, so the target position exists.
                scrollToLongPressedPos();
            }
        }
    }
}
