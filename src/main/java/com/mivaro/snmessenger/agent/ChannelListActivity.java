/*
 * Lists customer-service channels taken from the stored sub-services, sorted by their compare key
 * and shown with a letter side bar. When there are no channels, the list is hidden and a no-data
 * layout is shown instead. mBeanList is the single list the adapter also holds, so each refresh
 * clears and refills it in place and then notifies the adapter. A separate handler object receives
 * service add or update events on the main thread and triggers that refresh. It is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.mivaro.snmessenger.agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.imengine.model.ChannelBean;
import com.mivaro.imengine.model.ext.ServiceBx;
import com.mivaro.logic.db.manager.storage.ServiceStorage;
import com.mivaro.logic.events.ServiceEvents;
import com.mivaro.snmessenger.BaseActivity;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.contactslettersearch.SideBar;
import com.mivaro.snmessenger.tools.IconText;
import com.mivaro.snmessenger.ui.Jumper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SideBar mIndexBar;
    private TextView mDialogText;
    private ChannelListAdapter mAdapter;
    private ListView mListView;
    private FrameLayout mContentLayout;
    private LinearLayout mNodataLayout;
    private List<ChannelBean> mBeanList = new ArrayList<>();
    private EventBusHandler mEventBusHandler;

    /**
     * Registered with EventBus instead of the activity itself, so only these two subscriber
     * methods are exposed. Each one skips the refresh while the activity is finishing.
     */
    public class EventBusHandler {
        private EventBusHandler() {
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateServiceEvent(ServiceEvents.AddOrUpdateServiceEvent event) {
            if (isFinishing()) {
                return;
            }
            refreshData();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onAddOrUpdateServicesEvent(ServiceEvents.AddOrUpdateServicesEvent event) {
            if (isFinishing()) {
                return;
            }
            refreshData();
        }
    }

    private void initTitle() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.customer_service);

        //  right operation
        IconText operation = (IconText) findViewById(R.id.operation);
        operation.setText(R.string.ttf_search);
        operation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ChannelListActivity.this, ChannelSearchActivity.class);
                intent.putExtra("searchType", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns an empty list when storage returns null or nothing. Sub-services without a channel
     * bean are skipped, and the rest are sorted with ComparatorChannelBean.
     */
    private List<ChannelBean> getChannelBeans() {
        List<ServiceBx> allSubServices = ServiceStorage.getAllSubServices();
        List<ChannelBean> channelBeans = new ArrayList<>();
        if (allSubServices != null && !allSubServices.isEmpty()) {
            for (ServiceBx serviceBx : allSubServices) {
                ChannelBean channelBean = serviceBx.getChannelBean();
                if (channelBean != null) {
                    channelBeans.add(channelBean);
                }
            }
            if (!channelBeans.isEmpty()) {
                Collections.sort(channelBeans, new ComparatorChannelBean());
            }
        }
        return channelBeans;
    }

    private void initListView() {
        mContentLayout = (FrameLayout) findViewById(R.id.content);
        mNodataLayout = (LinearLayout) findViewById(R.id.no_data);
        mListView = (ListView) findViewById(R.id.agent_list);
        mIndexBar = (SideBar) findViewById(R.id.sideBar);
        mDialogText = (TextView) findViewById(R.id.list_position_text);

        // The beans are copied into mBeanList rather than assigning the new list, because the
        // adapter keeps the mBeanList reference.
        List<ChannelBean> channelBeans = getChannelBeans();
        mBeanList.addAll(channelBeans);
        mAdapter = new ChannelListAdapter(mBeanList, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Hands the side bar the popup text and the list it scrolls; the popup starts hidden.
        mIndexBar.setTextView(mDialogText);
        mIndexBar.setListView(mListView);
        mDialogText.setVisibility(View.INVISIBLE);
        showNodataLayoutIfNeeded();
    }

    /**
     * Needs initListView to have run first, since it uses mAdapter and both layouts.
     */
    private void refreshData() {
        mBeanList.clear();
        List<ChannelBean> channelBeans = getChannelBeans();
        mBeanList.addAll(channelBeans);
        mAdapter.notifyDataSetChanged();
        showNodataLayoutIfNeeded();
    }

    private void showNodataLayoutIfNeeded() {
        if (mBeanList == null || mBeanList.isEmpty()) {
            mNodataLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
        } else {
            mNodataLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agent_list_layout);
        initTitle();
        initListView();
        // Registration comes after initListView, so an event can never reach refreshData before
        // mAdapter exists.
        mEventBusHandler = new EventBusHandler();
        EventBus.getDefault().register(mEventBusHandler);
    }

    @Override
    public void onDestroy() {
        if (mEventBusHandler != null) {
            EventBus.getDefault().unregister(mEventBusHandler);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mBeanList directly, which matches because the list has no header
        // rows.
        Jumper.jump2AgentSessionActivity(this, mBeanList.get(position).getChannelId(), false);
    }

    public static class ComparatorChannelBean implements Comparator<ChannelBean> {

        private ComparatorChannelBean() {
        }

        @Override
        public int compare(ChannelBean lhs, ChannelBean rhs) {
            // The same reference compares equal without reading keys; otherwise the order is the
            // natural order of the compare keys.
            if (lhs == rhs) {
                return 0;
            } else {
                return lhs.getCompareKey().compareTo(rhs.getCompareKey());
            }
        }
    }

}
