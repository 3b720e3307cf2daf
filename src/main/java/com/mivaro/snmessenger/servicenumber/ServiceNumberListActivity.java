/*
 * Shows the list of service numbers: a fixed first row for the team entry
 * (SpecialContacts.BEAN_JID_NODE), then the services from ServiceStorage.getAllSubServices()
 * sorted by compare key. onCreate sets up the title bar, builds the row list and adapter in
 * initListView, then calls refreshData, which clears and refills that same list in place and
 * notifies the adapter. An EventBus handler is then registered; each of its three service events
 * calls refreshData on the main thread. A background SyncServiceNoRunnable is also started.
 * Tapping row 0 opens the team session, and tapping any other row opens SessionActivity for that
 * service.
 */
package com.mivaro.snmessenger.servicenumber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.ServiceBean;
import com.mivaro.imengine.model.SmallStaffBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.ProtocolUtils;
import com.mivaro.imengine.util.SortKey;
import com.mivaro.logic.cache.SmallStaffCache;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.events.ServiceEvents;
import com.mivaro.logic.threadpool.ThreadPoolManager;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.businessunit.SyncServiceNoRunnable;
import com.mivaro.snmessenger.contacts.SpecialContacts;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.session.SessionActivity;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务号列表界面
 * 
 * 
 */
public class ServiceNumberListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * 日志TAG
     */
    private static final String TAG = ServiceNumberListActivity.class.getSimpleName();

    // UI
    private ListView mServiceListView;
    private SideBar mIndexBar;
    private TextView mDialogText;
    private ServiceNumberListAdapter mServiceListAdapter;

    /**
     * The adapter is given this list instance by reference. It is never replaced, only cleared and
     * refilled, so notifyDataSetChanged is enough for the adapter to see changes. Index 0 always
     * holds mBeanItem.
     */
    private List<ServiceBx> mNoticeSessionList = new ArrayList<ServiceBx>();
    private EventBusHandler mEventBusHandler;
    /**
     * Built once in initListView and put back at index 0 on every refresh, so its portrait is read
     * from SmallStaffCache only at creation.
     */
    private ServiceBx mBeanItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_number_activity);
        initTitle();
        // Must run before refreshData, which uses mServiceListAdapter and mBeanItem. Run the other
        // way round, refreshData would throw a NullPointerException. refreshData then clears the
        // list this builds and fills it again with the same content.
        initListView();
        refreshData();
        mEventBusHandler = new EventBusHandler();
        // Registered only after the adapter exists, because every handled event calls refreshData.
        EventBus.getDefault().register(mEventBusHandler);
       
        // onCreate does not wait for this. The list changes afterwards only when one of the
        // handled events arrives.
        ThreadPoolManager.execute(new SyncServiceNoRunnable());
    }

    @Override
    public void onDestroy() {
        // The handler is created only once onCreate() has built the list, so it is unregistered
        // only if it exists.
        if (null != mEventBusHandler) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        super.onDestroy();
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });
        TextView sessionTitle = (TextView) findViewById(R.id.title);
        sessionTitle.setText(R.string.service_number); // 服务号
        // The plus icon and the search icon both open ServiceSearchActivity, with searchType 2 and
        // 1 respectively. ServiceSearchActivity decides what those values mean.
        TextView iconAdd = (IconText) findViewById(R.id.operation_icon1);
        iconAdd.setText(R.string.ttf_plus);
        iconAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ServiceNumberListActivity.this, ServiceSearchActivity.class);
                intent.putExtra("searchType", 2);
                startActivity(intent);
            }

        });

        TextView iconSearch = (IconText) findViewById(R.id.operation_icon2);
        iconSearch.setText(R.string.ttf_search);
        iconSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ServiceNumberListActivity.this, ServiceSearchActivity.class);
                intent.putExtra("searchType", 1);
                startActivity(intent);
            }
        });
    }

    private void initListView() {
        mServiceListView = (ListView) findViewById(R.id.service_number_list);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) findViewById(R.id.list_position_text);

        // Builds the fixed team entry by hand instead of reading it from storage.
        mBeanItem = new ServiceBx();
        ServiceBean bean = new ServiceBean();
        final String serviceCode = SpecialContacts.BEAN_JID_NODE;
        bean.setServiceCode(serviceCode);

        // If the cache has no entry, the icon is left unset, and the adapter then shows the team's
        // local portrait.
        final SmallStaffBean sBean = SmallStaffCache.get(serviceCode);
        if (null != sBean) {
            bean.setIcon(sBean.getPortraitId());
        }

        String nameString = getString(R.string.douya_team);
        bean.setName(nameString);
        // The sort key comes from the localized team name, and the group key used for section
        // headers is derived from that sort key.
        String key = SortKey.getSortKeyByName(nameString);
        bean.setCompareKey(key);
        bean.setCompareGroupKey(SortKey.getCompareGroupKey(key));
        mBeanItem.setServiceBean(bean);
        mNoticeSessionList.add(0, mBeanItem);
        ArrayList<ServiceBx> serverList = ServiceStorage.getAllSubServices();
        if (serverList != null && !serverList.isEmpty()) {
            // Only the stored services are sorted. The team entry is added before them, so it
            // stays at index 0 whatever its key.
            Collections.sort(serverList, new ComparatorService());
            mNoticeSessionList.addAll(serverList);
        }

        mServiceListAdapter = new ServiceNumberListAdapter(mNoticeSessionList, this);
        mServiceListView.setAdapter(mServiceListAdapter);
        mServiceListView.setOnItemClickListener(this);

        // The side bar gets the list to jump in and the popup letter view. The popup stays hidden
        // until the side bar shows it.
        mIndexBar.setTextView(mDialogText);
        mIndexBar.setListView(mServiceListView);
        mDialogText.setVisibility(View.INVISIBLE);
    }

    /**
     * 刷新列表
     */
    private void refreshData() {
        // The list is cleared and refilled rather than replaced, so the adapter's reference stays
        // valid. The team entry goes back at index 0 first.
        mNoticeSessionList.clear();
        mNoticeSessionList.add(0, mBeanItem);

        List<ServiceBx> serverList = ServiceStorage.getAllSubServices();
        if (serverList != null && !serverList.isEmpty()) {
            Collections.sort(serverList, new ComparatorService());
            mNoticeSessionList.addAll(serverList);
        }

        // Required because the adapter holds this same list and is not told otherwise that it
        // changed.
        mServiceListAdapter.notifyDataSetChanged();
    }

    /**
     * 排序器
     * 
     * 
     */
    public static class ComparatorService implements Comparator<ServiceBx> {

        private ComparatorService() {
        }

        @Override
        public int compare(ServiceBx object1, ServiceBx object2) {
            // The same instance compares equal without reading its keys. Otherwise the compare
            // keys are compared as strings, for example "a…" before "b…". A null service bean or a
            // null compare key on object1 throws a NullPointerException.
            if (object1 == object2) {
                return 0;
            }
            else {
                return object1.getServiceBean().getCompareKey().compareTo(object2.getServiceBean().getCompareKey());
            }
        }
    }

    /**
     * 事件处理
     * 
     * 
     */
    public class EventBusHandler {

        private EventBusHandler() {
        }

        /**
         * All three handlers run on the main thread, skip the refresh while the activity is
         * finishing, and otherwise rebuild the whole list.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateServiceEvent(ServiceEvents.AddOrUpdateServiceEvent event) {
            LogX.i(TAG, "onAddOrUpdateServiceEvent()");
            // The handler stays registered until onDestroy, so events can still arrive after
            // finish(). This guard avoids touching the list then.
            if (isFinishing()) {
                return;
            }

            refreshData();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateServicesEvent(ServiceEvents.AddOrUpdateServicesEvent event) {
            LogX.i(TAG, "AddOrUpdateServicesEvent()");
            if (isFinishing()) {
                return;
            }

            refreshData();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateServiceSubEvent(ServiceEvents.UpdateServiceSubEvent event) {
            LogX.i(TAG, "onUpdateServiceSubEvent()");
            if (isFinishing()) {
                return;
            }

            refreshData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is always the team entry added in initListView and refreshData. Every other row
        // maps directly to its index in mNoticeSessionList.
        if (position == 0) { // 豆芽小组
            Jumper.jump2BeanTeamSessionActivity(view.getContext());
        }
        else { // 服务号
            ServiceBean serviceBean = mNoticeSessionList.get(position).getServiceBean();
            final String serviceCode = serviceBean.getServiceCode();

            // 构建跳转参数
            String sessionName = serviceBean.getName();
            // The session id is derived from the service code, and the service code is passed
            // along too.
            String sessionId = ProtocolUtils.getSessionIdByJid(serviceCode);

            // 跳转会话
            Intent intent = new Intent();
            intent.setClass(this, SessionActivity.class);
            intent.putExtra(EventUtils.EXTRA_SESSION_NAME, sessionName);
            // The session id goes under the literal key "sid", not an EventUtils constant, so
            // SessionActivity must read it under that same key.
            intent.putExtra("sid", sessionId);
            intent.putExtra(EventUtils.EXTRA_SERVICE_CODE, serviceCode);
            startActivity(intent);
        }
    }
}
