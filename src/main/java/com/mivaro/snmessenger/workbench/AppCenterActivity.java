/*
 * Builds an app catalogue screen: a four-column grid in which each group header is followed by its
 * apps, with a TabLayout that follows the scroll position and scrolls the grid when a tab is
 * tapped. Group data is loaded twice at the same time, from local storage through the handler and
 * from the server through an EventBus event, and once server data has arrived later local results
 * are dropped. Popular entries are kept in two structures: mPopularMap, keyed by app code or group
 * id and used for lookups, and mPopularDatas, the ordered list shown elsewhere, which may hold
 * folders. In editable mode popular changes stay local and are returned as the activity result on
 * back; otherwise add and remove run as background runnables whose outcomes come back as EventBus
 * events or handler messages.
 */
package com.mivaro.snmessenger.workbench;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.model.WorkbenchAppBaseBean;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.model.WorkbenchAppFolderBean;
import com.mivaro.imengine.model.WorkbenchAppGroupBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.logic.db.manager.storage.WorkbenchAppStorage;
import com.mivaro.logic.events.LogicEvents;
import com.mivaro.logic.events.WorkbenchAppEvents;
import com.mivaro.logic.manager.VersionProvider;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.RoleWorkbenchListAppCenterTreeRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchAddPopularAppRunnable;
import com.mivaro.snmessenger.businessunit.WorkbenchRemovePopularAppRunnable;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.widget.ProgressBarDialogFragment;
import com.mivaro.snmessenger.widget.WorkbenchGroupGridPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own click listener for the title bar and as the adapter's and popup grid's
 * OperatorListener, so every tap and long press on an item lands in this class.
 */
public class AppCenterActivity extends BaseActivity implements android.view.View.OnClickListener, AppGridAdapter.OperatorListener {

    // 是否从网络中获取到的数据
    private boolean mGetAppCenterTreeFromServer = false;

    // 存储所有分组（跟分类一样的）
    private ArrayList<WorkbenchAppGroupBean> mGroupList = new ArrayList<>();

    // 存储常用服务
    private HashMap<String, WorkbenchAppBaseBean> mPopularMap = new HashMap<>();

    // 界面上的常用服务，包含了折叠文件夹
    private ArrayList<WorkbenchAppBaseBean> mPopularDatas = new ArrayList<>();

    // 是否是可编辑状态
    private boolean mEditable = false;

    /**
     * 展示在界面上的数据，用于绑定recyclerview.adapter，结构类似于
     * group、app、app、app、group、app、app...
     */
    private ArrayList<WorkbenchAppBaseBean> mDataList = new ArrayList<>();

    /**
     * key :tablayout的位置，value :内容recyclerview的location
     */
    private LinkedHashMap<Integer, Integer> mTab2GroupMap = new LinkedHashMap<>();

    private RecyclerView mAppGrid;
    private ProgressBarDialogFragment mProgressDialog;
    private WorkbenchGroupGridPopupWindow mGridPopupWindow;

    private static final int NOTIFY_SET_ALL_APPCENTERGROUPS = 1078;

    private EventBusHandler mEventBusHandler;

    private AppGridAdapter mAdapter;

    /**
     * Target adapter position for the second step of smoothMoveToPosition, used only while
     * mShouldGridMove is true.
     */
    private int mPosition;
    private boolean mShouldGridMove;

    /**
     * Cleared when a tab is tapped so the programmatic scroll does not re-sync the tab from
     * onScrolled; set again when the user starts dragging the grid.
     */
    private boolean mShouldTabMove = true;
    /**
     * Index of the tab last synced to the indicator, compared in onScrolled so the tab moves only
     * when the group actually changes.
     */
    private int mLastPosition;

    private TabLayout mHorizontalTab;
    /**
     * Group id from the intent; the grid jumps to that group once, on the first data build that
     * follows.
     */
    private String mJumpId;

    /**
     * Created on the main thread, so messages from the pool runnables are handled on the UI
     * thread; every message, success or failure, first dismisses the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            if (isFinishing())
                return;
            dismissProgressDialog();//数据操作都返回，无论什么情况，让progress消失
            switch (msg.what) {
                case NOTIFY_SET_ALL_APPCENTERGROUPS://应用中心的分类和应用数据
                    // 如果服务端数据已经返回，就不再使用本地数据
                    if (!mGetAppCenterTreeFromServer) {
                        // Local storage results are applied only while no server tree has been
                        // received; message 1091 also sets that flag, so a later local read cannot
                        // overwrite newer data.
                        ArrayList<WorkbenchAppBaseBean> groupBeanList = (ArrayList<WorkbenchAppBaseBean>) msg.obj;
                        refreshGroups(groupBeanList);
                    }
                    break;
                // Both codes lead to the same failure toast; nothing is changed locally.
                case 722:
                case 724:
                    Toast.makeText(AppCenterActivity.this, com.mivaro.snmessenger.R.string.fail_to_operate, Toast.LENGTH_SHORT).show();
                    break;
                case 1091:
                    mGetAppCenterTreeFromServer = true;
                    break;
            }
        }
    };

    /**
     * Apps are keyed by app code and groups by id; any other type, folders included, gets null, so
     * callers skip it.
     */
    private String getKey(WorkbenchAppBaseBean bean) {
        if (bean instanceof WorkbenchAppBean) {
            WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
            return appBean.getAppCode();
        } else if (bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
            return groupBean.getId();
        }
        return null;
    }

    /**
     * A key already present is ignored, which keeps duplicates out; a new entry is appended at the
     * top level of mPopularDatas, never inside a folder, and both the grid and any open popup grid
     * are refreshed.
     */
    private void addPopularAndNotify(WorkbenchAppBaseBean bean) {
        String key = getKey(bean);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (!mPopularMap.containsKey(key)) {
            mPopularMap.put(key, bean);
            mPopularDatas.add(bean);

            mAdapter.notifyDataSetChanged();

            if (null != mGridPopupWindow)
                mGridPopupWindow.notifyDataSetChanged();
        }
    }

    /**
     * Recurses into folders so that apps inside a folder also count as popular; the folder itself
     * never becomes a key, and a null or empty child list ends the recursion.
     */
    private void addPopularMap(ArrayList<WorkbenchAppBaseBean> beanList) {
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        for (WorkbenchAppBaseBean bean : beanList) {
            if (bean instanceof WorkbenchAppGroupBean) {
                WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
                mPopularMap.put(groupBean.getId(), bean);
            } else if (bean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
                mPopularMap.put(appBean.getAppCode(), bean);
            } else if (bean instanceof WorkbenchAppFolderBean) {
                WorkbenchAppFolderBean folderBean = (WorkbenchAppFolderBean) bean;
                ArrayList<WorkbenchAppBaseBean> folderChildren = folderBean.getChildren();
                addPopularMap(folderChildren);
            }
        }
    }

    // 隐藏进度框
    private void dismissProgressDialog() {
        // Clearing the field lets the next showProgressDialog create a fresh dialog.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    // 编辑某一项，这里是常用标签增减项
    private boolean editItem(WorkbenchAppBaseBean bean, boolean delete) {
        // The delete flag comes from the caller, usually isPopularApp, so the call toggles the
        // item. The 15-entry limit counts mPopularDatas entries, where a folder counts as one:
        // with 14 entries, one of them a folder of 3 apps, one more can still be added.
        if (mEditable) {
            // 如果是可编辑状态，只进行本地数据的操作
            if (delete) {
                removePopularAndNotify(bean);
            } else {
                if (mPopularDatas.size() >= 15) {
                    Toast.makeText(AppCenterActivity.this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
                    return false;
                }
                addPopularAndNotify(bean);
            }
            return true;
        } else {
            // 如果不是可编辑状态，调用接口进行增删操作
            if (bean instanceof WorkbenchAppBean) {
                WorkbenchAppBean appBean = (WorkbenchAppBean) bean;
                if (delete) {
                    // The dialog stays until the handler receives its next message; success is
                    // applied later by the EventBus handlers, not here.
                    showProgressDialog();
                    ThreadPoolManager.execute(new WorkbenchRemovePopularAppRunnable(mHandler, appBean));
                } else {
                    if (mPopularDatas.size() >= 15) {
                        Toast.makeText(this, R.string.common_fields_full, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    showProgressDialog();
                    ThreadPoolManager.execute(new WorkbenchAddPopularAppRunnable(mHandler, appBean));
                }
                return true;
            } else if (bean instanceof WorkbenchAppGroupBean) {
            }
            return false;
        }
    }

    // 初始化界面，包括recyclerview和tablayout，tablayout作为一个类似分隔用的标签显示在界面上
    private void init() {
        // Must run after setContentView and before any data arrives, since the handler and event
        // callbacks use mAdapter, mAppGrid and mHorizontalTab.
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_center);
        IconText iconText = (IconText) findViewById(R.id.operation);
        iconText.setText(R.string.ttf_search);
        iconText.setOnClickListener(this);

        mAppGrid = (RecyclerView) findViewById(R.id.rv_app_grid);
        mAdapter = new AppGridAdapter(this, mDataList, mTab2GroupMap, mPopularMap, mEditable, true, false, this);
        // Four columns; the adapter's span lookup decides how many columns each item takes.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new AppGridAdapter.MySpanSizeLookUp(mAdapter));
        mAppGrid.setLayoutManager(layoutManager);
        mAdapter.setHeaderView(null);
        mAppGrid.setAdapter(mAdapter);
        mAppGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Second step of a long smooth scroll: when the first scroll settles, the target
                // is now on screen and the second call aligns it to the top.
                if (mShouldGridMove && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldGridMove = false;
                    smoothMoveToPosition(mAppGrid, mPosition);
                } else if (1 == newState) {
                    // 开始拖动列表时，重新准许联动移动tabLayout
                    mShouldTabMove = true;
                }
            }

            /**
             * @param recyclerView
             * @param dx 横向移动
             * @param dy 竖向移动，向下为正，向上为负。
             *           配合 layoutManager.findFirstVisibleItemPosition()，就可以知道列表列表滑动到哪里了。
             *           思路就是，得到滑动后的位置索引，根据索引找到对应的tab即可
             */
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!mShouldTabMove)//点击tab时，这里就先要屏蔽，否则会选不中
                    return;
                // 第一个可见的ITEM
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int position = 0;
                Iterator iter = mTab2GroupMap.entrySet().iterator();

                // 循环遍历map，判断第一个显示出来的item属于哪一个位置的分组
                while (iter.hasNext()) {
                    Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iter.next();
                    if (firstVisibleItem == 0 || firstVisibleItem < entry.getValue()) {
                        break;
                    }
                    position = entry.getKey();
                }

                if (mLastPosition != position) {
                    // Moves the indicator without selecting the tab, so onTabSelected does not
                    // fire and start a scroll of its own.
                    mHorizontalTab.setScrollPosition(position, 0, true);
                    mLastPosition = position;
                }
            }
        });

        mHorizontalTab = (TabLayout) findViewById(R.id.horizontal_tab);

        // Tabs are rebuilt in refreshGroups each time group data arrives.
        for (int i = 0; i < mGroupList.size(); i++) {
            mHorizontalTab.addTab(mHorizontalTab.newTab().setText(mGroupList.get(i).getName()));
        }

        // 滑动tab的同时移动到相应item
        mHorizontalTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Syncing is turned off before scrolling so the passing headers do not pull the
                // indicator back during the animation.
                mShouldTabMove = false;
                mLastPosition = tab.getPosition();
                mHorizontalTab.setScrollPosition(mLastPosition, 0, true);
                Integer toPosition = mTab2GroupMap.get(tab.getPosition());
                if (null != toPosition && toPosition >= 0) {
                    smoothMoveToPosition(mAppGrid, toPosition);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Same handling as a selection, so tapping the current tab scrolls back to its
                // header.
                mShouldTabMove = false;
                mLastPosition = tab.getPosition();
                mHorizontalTab.setScrollPosition(mLastPosition, 0, true);
                Integer toPosition = mTab2GroupMap.get(tab.getPosition());
                if (null != toPosition && toPosition >= 0) {
                    smoothMoveToPosition(mAppGrid, toPosition);
                }
            }
        });
    }

    // 判断某个item是否是常用应用
    private boolean isPopularApp(WorkbenchAppBaseBean bean) {
        // Folders and other types are never reported as popular.
        if (bean instanceof WorkbenchAppBean) {
            return mPopularMap.containsKey(((WorkbenchAppBean) bean).getAppCode());
        } else if (bean instanceof WorkbenchAppGroupBean) {
            return mPopularMap.containsKey(((WorkbenchAppGroupBean) bean).getId());
        }
        return false;
    }

    /**
     * 从数据库中获取
     */
    private void loadLocalWorkbenchGroup() {
        // A version of -1 skips the database read, and the screen then depends on the server load.
        long version = VersionProvider.getInstance().getVersion("version_provider_workbench_all_role_app_center_tree");
        if (version == -1L) {
            return;
        }
        ThreadPoolManager.execute(new BusinessRunnable() {
            @Override
            public void run() {
                // The read runs on a pool thread; its result is passed back through the handler so
                // refreshGroups runs on the main thread.
                ArrayList<WorkbenchAppBaseBean> groupList = WorkbenchAppStorage.getAppCenterGroups("root");
                Message msg = new Message();
                msg.obj = groupList;
                msg.what = NOTIFY_SET_ALL_APPCENTERGROUPS;
                mHandler.sendMessage(msg);
            }
        });
    }

    // 更新数据，重新按照 group app app app group app 这种顺序排列 mDataList 中的数据，然后刷新界面
    private void rawData2AdapterDataAndUpdateData() {
        // Flattens groups into header-then-apps order and records where each header sits. Groups A
        // with 3 apps and B with 2 give mDataList [A, a1, a2, a3, B, b1, b2] and mTab2GroupMap
        // {0:0, 1:4}; a group with no apps still takes one slot for its header.
        mDataList.clear();
        mTab2GroupMap.clear();
        int position = 0;
        // 将分组信息和分组内应用数据依次排列，构成新的列表数据：每个分组后面紧跟该分组内的应用
        for (int i = 0; i < mGroupList.size(); i++) {
            WorkbenchAppGroupBean groupBean = mGroupList.get(i);
            mDataList.add(groupBean);
            mTab2GroupMap.put(i, position);
            ArrayList<WorkbenchAppBaseBean> appList = groupBean.getChildren();
            if (appList != null && !appList.isEmpty()) {
                mDataList.addAll(appList);
                position += appList.size() + 1;
            } else {
                position += 1;
            }
            //记录tab位置和列表偏移量的关系，这样滑动的时候，就可以精确有效控制了
        }

        // The adapter is refreshed before the jump so the target position exists when scrolled to.
        mAdapter.notifyDataSetChanged();
        // 如果是跳转至某个相应的item，处理逻辑在这里
        if (!TextUtils.isEmpty(mJumpId)) {
            // 遍历，找到tab列表中的匹配项
            int tab = -1;
            for (int i = 0; i < mGroupList.size(); i++) {
                WorkbenchAppGroupBean bean = mGroupList.get(i);
                if (mJumpId.equals(bean.getId())) {
                    tab = i;
                    break;
                }
            }
            // Cleared before use so the jump happens only once, not again when server data
            // replaces local data.
            mJumpId = null;
            if (tab >= 0) {
                mHorizontalTab.setScrollPosition(tab, 0, true);
                Integer toPosition = mTab2GroupMap.get(tab);
                if (null != toPosition && toPosition >= 0) {
                    mAppGrid.scrollToPosition(toPosition);
                }
            }
        }

    }

    // 刷新分组列表数据，这里接收刷新 mGroupList 后调用 rawData2AdapterDataAndUpdateData 刷新界面上的 mDataList
    private void refreshGroups(List<WorkbenchAppBaseBean> beanList) {

        // Null or empty input leaves the current groups and tabs unchanged.
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        mGroupList.clear();

        // For other company codes, each group is passed to WorkbenchAppTools.removeYunCai until
        // one call returns true; loose apps are skipped.
        if (!LoginAccountManager.isSNCompanyCode(LoginAccountManager.getAccount().getCompanyCode())) {// 如果不是本公司用户，去掉云采分组
            for (WorkbenchAppBaseBean item : beanList) {
                if (item instanceof WorkbenchAppBean)
                    continue;
                // Every item that is not an app is expected to be a group; any other type would
                // fail this cast.
                WorkbenchAppGroupBean bean = (WorkbenchAppGroupBean) item;
                if (WorkbenchAppTools.removeYunCai(bean)) {
                    break;
                }
            }
        }

        // Loose top-level apps are gathered into a group with an empty name, placed after the real
        // groups, and groups without apps are dropped so they get no tab. [G1(2 apps), x,
        // G2(empty), y] becomes [G1, unnamed(x, y)].
        ArrayList<WorkbenchAppGroupBean> mListData = new ArrayList<>();
        WorkbenchAppGroupBean other = new WorkbenchAppGroupBean();
        other.setName("");
        ArrayList<WorkbenchAppBaseBean> otherApps = new ArrayList<>();
        other.setChildren(otherApps);//承接所有的散app
        for (WorkbenchAppBaseBean item : beanList) {
            if (item instanceof WorkbenchAppBean) {
                otherApps.add((WorkbenchAppBean) item);
            } else {
                WorkbenchAppGroupBean bean = (WorkbenchAppGroupBean) item;
                ArrayList<WorkbenchAppBaseBean> apps = bean.getChildren();
                if (apps == null || apps.isEmpty()) {
                    continue;
                }
                mListData.add(bean);//承接普通的分类
            }
        }
        if (!otherApps.isEmpty()) {
            mListData.add(other);//把所有的散app按分类表示，有个框显示
        }

        mGroupList.addAll(mListData);
        // Tabs are rebuilt from mGroupList so that tab index i, group index i and mTab2GroupMap
        // key i all refer to the same group.
        mHorizontalTab.removeAllTabs();
        for (int i = 0; i < mGroupList.size(); i++) {
            mHorizontalTab.addTab(mHorizontalTab.newTab().setText(mGroupList.get(i).getName()));
        }

        rawData2AdapterDataAndUpdateData();
    }

    // 从常用列表中移除
    private void removePopularAndNotify(WorkbenchAppBaseBean bean) {
        // Removes the key from the map, then the first matching entry from mPopularDatas,
        // searching one level into folders.
        String key = getKey(bean);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (!mPopularMap.containsKey(key)) {
            return;
        }
        mPopularMap.remove(key);
        BEAN:
        for (int i = 0; i < mPopularDatas.size(); i++) {
            WorkbenchAppBaseBean baseBean = mPopularDatas.get(i);
            if (baseBean instanceof WorkbenchAppFolderBean) {
                boolean hasRemove = false;
                WorkbenchAppFolderBean folderBean = (WorkbenchAppFolderBean) baseBean;
                ArrayList<WorkbenchAppBaseBean> children = folderBean.getChildren();
                if (!(children == null || children.isEmpty())) {
                    for (WorkbenchAppBaseBean baseBean2 : children) {
                        if (TextUtils.equals(getKey(baseBean2), key)) {
                            // Removing while iterating is followed at once by break, so the
                            // iterator is not advanced after the change.
                            children.remove(baseBean2);
                            hasRemove = true;
                            break;
                        }
                    }
                    if (hasRemove) {
                        // A folder left with one child is replaced in the same slot by that child:
                        // a folder of [x, y] with x removed becomes y.
                        if (children.size() == 1) {
                            mPopularDatas.set(i, children.get(0));
                        }
                        break BEAN;
                    }
                }
            } else {
                if (TextUtils.equals(getKey(baseBean), key)) {
                    mPopularDatas.remove(i);
                    break BEAN;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
        if (null != mGridPopupWindow)
            mGridPopupWindow.notifyDataSetChanged();
    }

    // 显示分组对应程序的grid
    private void showGridPopupWindow(WorkbenchAppGroupBean groupBean, boolean editable) {
        // Only one popup grid is kept, so mGridPopupWindow is always the open one that add and
        // remove refresh.
        if (mGridPopupWindow != null) {
            mGridPopupWindow.dismiss();
        }

        mGridPopupWindow = new WorkbenchGroupGridPopupWindow(this, groupBean, mPopularMap, editable, true, this);
        mGridPopupWindow.showPopupWindow(mHorizontalTab);
    }

    private void showProgressDialog() {
        // Only one dialog at a time; it cannot be cancelled, so it stays until
        // dismissProgressDialog runs.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressBarDialogFragment.getInstance(this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show(getFragmentManager(), null);
        }
    }

    // 滑动到某一项适配TabLayout的选择
    private void smoothMoveToPosition(RecyclerView recyclerView, final int toPosition) {
        // 设置目标项移动到顶部
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(mAppGrid.getChildCount() - 1));
        // 目标在第一个可见项之前
        if (toPosition < firstItem) {
            recyclerView.smoothScrollToPosition(toPosition);
        }
        // 目标在可见范围内，直接滚动到顶部
        else if (toPosition <= lastItem) {
            int movePosition = toPosition - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        }
        // 目标在可见范围之后，先滚动到可见，停止后再移动到顶部
        else {
            recyclerView.smoothScrollToPosition(toPosition);
            mPosition = toPosition;
            mShouldGridMove = true;
        }
    }

    @Override
    public boolean editApp(WorkbenchAppBaseBean bean) {
        editItem(bean, isPopularApp(bean));
        return true;
    }

    // 点击分组头部，不做处理
    @Override
    public boolean onClickHead(WorkbenchAppGroupBean headBean) {
        return true;
    }

    // 长按应用：添加或移除常用；长按分组：显示分组内应用
    @Override
    public boolean longClickApp(View view, WorkbenchAppBaseBean bean) {
        // In editable mode long presses are consumed with no action.
        if (mEditable) {
            return true;
        }
        if (bean instanceof WorkbenchAppBean) {
            // 如果是常用服务则长按后取消常用，否则进行添加常用
            View windowContent = LayoutInflater.from(AppCenterActivity.this).inflate(R.layout.app_center_add_popular_window, null);
            final boolean isPopular = isPopularApp(bean);
            ((TextView) windowContent.findViewById(R.id.remind_text)).setText(isPopular ? R.string.remove_common : R.string.add_common);
            // Measured unconstrained to get its natural size, which is then used to size the
            // PopupWindow.
            windowContent.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            final PopupWindow popupWindow = new PopupWindow(windowContent, windowContent.getMeasuredWidth(), windowContent.getMeasuredHeight());
            popupWindow.setOutsideTouchable(true);
            // A non-null background lets the PopupWindow close on outside touches.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.update();
            windowContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the popular state captured when the popup opened.
                    editItem(bean, isPopular);
                    popupWindow.dismiss();
                }
            });
            // Centres the popup horizontally just above the pressed view: with a view 200 wide and
            // a popup 120 wide, offsetX is 40 and the popup's top is its own height above the
            // view. mHorizontalTab only supplies the window for showAtLocation.
            int offsetX, offsetY;
            offsetX = view.getWidth();
            offsetY = view.getHeight();
            offsetX = (offsetX - popupWindow.getWidth()) / 2;
            offsetY = -popupWindow.getHeight();
            int[] location2 = new int[2];
            view.getLocationOnScreen(location2);
            popupWindow.showAtLocation(mHorizontalTab, Gravity.NO_GRAVITY, location2[0] + offsetX, location2[1] + offsetY);
        } else if (bean instanceof WorkbenchAppGroupBean) {
            // 显示分组对应应用信息
            WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
            showGridPopupWindow(groupBean, mEditable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Back returns mPopularDatas as the result only in editable mode; otherwise it finishes
        // with no result. Search receives the flattened map values, which include apps from inside
        // folders.
        switch (v.getId()) {
            case R.id.back:
                if (mEditable) {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, mPopularDatas);
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.operation:
                Intent intent = new Intent();
                intent.setClass(this, WorkbenchSearchActivity.class);
                intent.putParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR, new ArrayList<>(mPopularMap.values()));
                intent.putExtra(EventUtils.EXTRA_WORKBENCH_SEARCH_MODE, 1);
                startActivity(intent);
                break;
        }
    }

    // 普通应用点击进入应用
    @Override
    public boolean onClickApp(WorkbenchAppBaseBean bean, boolean isPopular) {
        // When the adapter marks the tap as coming from a popular entry, the tap toggles popular
        // membership instead of opening the app.
        if (bean instanceof WorkbenchAppBean) {
            if (isPopular) {
                editItem(bean, isPopularApp(bean));
            } else {
                WorkbenchAppTools.enterApp(this, (WorkbenchAppBean) bean, null, "AOy86Taaaa", "0qgy0qo");
            }
        } else if (bean instanceof WorkbenchAppGroupBean) {
            WorkbenchAppGroupBean groupBean = (WorkbenchAppGroupBean) bean;
            showGridPopupWindow(groupBean, mEditable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The popular list and mEditable are read from the intent before init because the adapter
        // captures mPopularMap and the editable flag when it is constructed. EventBus is
        // registered before the server runnable starts, so its result event is not missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center);

        Intent intent = getIntent();
        mPopularDatas = intent.getParcelableArrayListExtra(EventUtils.EXTRA_WORKBENCH_POPULAR);
        addPopularMap(mPopularDatas);
        mEditable = intent.getBooleanExtra(".intent.extra.WORKBENCH_EDITABLE", false);
        mJumpId = intent.getStringExtra(".intent.extra.WORKBENCH_JUMP_BEAN_ID");

        init();

        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);

        showProgressDialog();

        // 从数据库中获取数据
        loadLocalWorkbenchGroup();

        ThreadPoolManager.execute(new RoleWorkbenchListAppCenterTreeRunnable(mHandler));// 从网络中获取数据

    }

    @Override
    public void onDestroy() {
        // Unregistering stops events from reaching this finished activity's views and adapter.
        super.onDestroy();
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
            mEventBusHandler = null;
        }
    }

    /**
     * EventBus Handler.
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * Delivered on the main thread, so the toast and adapter updates can run directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddPopularAppEvent(LogicEvents.AddPopularAppEvent event) {
            WorkbenchAppBean bean = event.getBean();
            Toast.makeText(AppCenterActivity.this, R.string.add_successfully, Toast.LENGTH_SHORT).show();
            addPopularAndNotify(bean);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRemovePopularAppEvent(LogicEvents.RemovePopularAppEvent event) {
            WorkbenchAppBean bean = event.getBean();
            Toast.makeText(AppCenterActivity.this, R.string.remove_successfully, Toast.LENGTH_SHORT).show();
            removePopularAndNotify(bean);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddAllAppCenterGroupsEvent(WorkbenchAppEvents.AddAllAppCenterGroupsEvent event) {
            // The flag is set before refreshing, so a local result that arrives later is ignored
            // even when this event carries an empty list.
            mGetAppCenterTreeFromServer = true;
            refreshGroups(event.getApps());
        }
    }
}
