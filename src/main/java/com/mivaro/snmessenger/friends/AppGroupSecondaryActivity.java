/*
 * Shows the contents of one app group, chosen by the "app_group_id" intent extra, as a list of
 * sub-groups and apps. onCreate reads the id, builds the title bar and list, fills the shared
 * mDatas list from AppUtils, then registers an EventBus subscriber. Each AddGroupsEvent that
 * carries apps reloads the list on the main thread. Tapping a row hands the group or app to
 * AppTools. Only the group "group7" gets an add action, which opens AppListActivity and, when that
 * returns, starts a GetMyAppRunnable on the thread pool.
 */
package com.mivaro.snmessenger.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.AppBaseBean;
import com.mivaro.imengine.model.AppBean;
import com.mivaro.imengine.model.AppGroupBean;
import com.mivaro.logic.db.manager.utils.AppUtils;
import com.mivaro.logic.events.AppEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SNBaseActivity;
import com.mivaro.snmessenger.apps.AppListActivity;
import com.mivaro.snmessenger.apps.AppTools;
import com.mivaro.snmessenger.businessunit.GetMyAppRunnable;
import com.mivaro.snmessenger.tools.IconText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppGroupSecondaryActivity extends SNBaseActivity {

    private static final String TAG = AppGroupSecondaryActivity.class.getSimpleName();
    private String mGroupId;
    private ListView mListView;
    private AppGroupSecondaryAdapter mAdapter;
    /**
     * Rows for both the adapter and the click listener; a list-view position indexes straight into
     * this list.
     */
    private List<AppBaseBean> mDatas = new ArrayList<>();
    private TextView mTitle;

    /**
     * Marks the AppListActivity launch so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_CODE_CHANGE_APP_LIST = 1;

    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it holds a reference
     * to the activity, so the unregister call is what ends that reference from the bus.
     */
    private EventBusHandler mEventBusHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_group_secondary_layout);
        // The id drives the AppUtils lookups in refreshData and the "group7" check in initTitle;
        // it is null when the extra is absent.
        mGroupId = getIntent().getStringExtra("app_group_id");
        // Must run before the adapter is set, because it assigns mListView and mTitle, which the
        // next lines and refreshData use.
        init();
        mAdapter = new AppGroupSecondaryAdapter(this, mDatas);
        mListView.setAdapter(mAdapter);
        // The first fill comes straight from AppUtils, before the subscriber is registered.
        refreshData();
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    private void refreshData() {
        List<AppBaseBean> baseBeanList = AppUtils.getGroupByParentId(mGroupId);
        AppGroupBean group = AppUtils.getGroupBeanById(mGroupId);
        // Without a matching group the title keeps the text it already has.
        if (group != null) {
            mTitle.setText(group.getName());
        }
        // A null or empty lookup clears the rows already shown.
        // mDatas is the same list the adapter holds, so it is refilled in place rather than
        // replaced.
        mDatas.clear();
        if (baseBeanList != null) {
            mDatas.addAll(baseBeanList);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 找AppForU取应用列表数据
     */
    private void syncMyApps() {
        GetMyAppRunnable runnable = new GetMyAppRunnable();
        // Does not update the list itself; the rows change only when refreshData runs again, as it
        // does on an AddGroupsEvent.
        ThreadPoolManager.execute(runnable);
    }

    private void init() {
        initTitle();
        mListView = (ListView) findViewById(R.id.app_group_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Anything that is not an AppGroupBean is cast to AppBean, so mDatas must hold
                // only these two kinds.
                AppBaseBean baseBean = mDatas.get(position);
                if (baseBean instanceof AppGroupBean) {
                    AppGroupBean group = (AppGroupBean) baseBean;
                    AppTools.onAppGroupBeanItemClick(AppGroupSecondaryActivity.this, group);
                } else {
                    final AppBean appBean = (AppBean) baseBean;
                    AppTools.onAppBeanItemClick(AppGroupSecondaryActivity.this, appBean);
                }
                // Redraws the rows so any change made to the tapped bean shows in the list.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initTitle() {
        View titleLayout = findViewById(R.id.app_group_title);
        setStatusBarTintResource(R.color.title_bar_color);
        mTitle = (TextView) titleLayout.findViewById(R.id.title_text);
        IconText back = (IconText) findViewById(R.id.title_icon1);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        IconText add = (IconText) findViewById(R.id.title_icon2);
        add.setVisibility(View.GONE);

        //目前仅支持我的应用进入AppListActivity页面进行添加修改操作
        IconText search = (IconText) findViewById(R.id.title_icon3);
        // TextUtils.equals accepts a null id, in which case the button is simply hidden.
        if (TextUtils.equals(mGroupId, "group7")) {
            search.setText(R.string.ttf_add);
            search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppGroupSecondaryActivity.this,
                            AppListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CHANGE_APP_LIST);
                }
            });
        } else {
            search.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the sync runs however AppListActivity finished.
        switch (requestCode) {
            case REQUEST_CODE_CHANGE_APP_LIST:
                syncMyApps();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mEventBusHandler);
    }

    private class EventBusHandler {

        /**
         * MAIN delivery makes refreshData touch the views and mDatas on the UI thread even when
         * the event is posted from another thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateAppGroupsEvent(AppEvents.AddGroupsEvent event) {
            // The event's app list is only tested for null; the new rows are read again through
            // AppUtils.
            if (event.getApps() != null) {
                refreshData();
            }
        }
    }
}
